/*
 * Runs each user task on an Allwinner camera end to end under Robolectric: connecting, live view,
 * recording, photos, slow motion, mode tabs, resolution, battery and shutdown, plus the failure
 * paths for a refused password, a search timeout, a missing card, and motion or timed capture.
 * Most tests first call camera(), which starts a camera server on the Allwinner host with a
 * temporary folder as its card, and then CameraRun.connect() to reach the control screen.
 * Assertions read the screen's views together with the camera's state or the files written under
 * the card. tearDown closes the run and releases SJCamManager's camera, so each test starts with
 * none.
 */
package com.selvitia.camera.allwinner;

import static com.selvitia.camera.CameraRun.drawn;
import static com.selvitia.camera.CameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.CameraRun;
import com.selvitia.camera.MainActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.standin.AllwinnerCameraStandIn;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user's jobs on an Allwinner camera, each from the home screen, with the camera stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerControlTest {

    /**
     * A fresh folder for each test acts as the camera's card; recordings and photos are counted in
     * its video and photo subfolders.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Set only when camera() is called; tests that never start a camera leave it null, and
     * tearDown checks for that.
     */
    private AllwinnerCameraRun mRun;

    @After
    public void tearDown() throws Exception {
        if (mRun != null) mRun.close();
        // SJCamManager keeps the connected camera statically, so it is released after every test,
        // including tests that started no camera.
        SJCamManager.release();
    }

    /**
     * Starts a camera run on the card folder and keeps it in mRun so that tearDown can close it.
     */
    private AllwinnerCameraStandIn camera() throws Exception {
        mRun = new AllwinnerCameraRun(card.getRoot());
        return mRun.camera;
    }

    private static String[] files(String folder, File card) {
        // Lists the visible entries of a card subfolder and skips names that start with a dot; a
        // folder that does not exist yet counts as empty instead of giving null.
        String[] names = new File(card, folder).list((dir, name) -> !name.startsWith("."));
        return names == null ? new String[0] : names;
    }

    /** The record timer's seconds. */
    private static int seconds(TextView time) {
        // Parses an H:M:S timer, e.g. "00:01:05" gives (0*60+1)*60+5 = 65 seconds; text without
        // two colons would throw.
        String[] parts = time.getText().toString().split(":");
        return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2]);
    }

    /** A tap on the shutter, then a wait until the camera has answered and the shutter is usable. */
    private static void take(Activity control) throws Exception {
        View take = control.findViewById(R.id.iv_take);
        take.performClick();
        // Waiting on isEnabled relies on the screen disabling the shutter while a command is
        // pending and enabling it again once the camera answers.
        waitFor(take::isEnabled);
    }

    /** The connection screen after a tap on connect, its progress dialog showing. */
    private static CamConnectionActivity connecting() {
        // Takes the user's route: home screen, camera tab, then the connection screen built from
        // the intent that tab started, with connect tapped and no wait for the outcome.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tab_camera).performClick();
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return connection;
    }

    private static void assertConnectFailed(CamConnectionActivity connection) {
        // A failed connect shows the failure toast, closes the progress dialog and starts no
        // control screen.
        assertEquals(connection.getString(R.string.conn_cam_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(connection).getNextStartedActivity());
    }

    @Test
    public void connectingOpensTheControlScreenWithAllItsTabs() throws Exception {
        camera();
        Activity control = CameraRun.connect();
        // connect() returns whichever control activity was started, and the type check confirms
        // that the Allwinner screen was the one chosen.
        assertTrue(control instanceof AllwCamControlActivity);
        AllwinnerCamera camera = SJCamManager.getCamera();
        assertEquals(AllwinnerCameraStandIn.MODEL, camera.getCameraInfoModel().getCameraModel());
        // The model and firmware come from the camera's reply during the connect, so they must
        // match what the running camera reports.
        assertEquals("V1.0.2", camera.getCameraInfoModel().getFirVersion());
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_tab_record_timelapse).getVisibility());
        assertTrue(control.findViewById(R.id.iv_tab_recorde).isSelected());
        // The record tab is selected by default, so the size label shows the video resolution,
        // here "4K 30fps".
        assertEquals("4K 30fps", ((TextView) control.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void liveViewShowsWhileTheScreenIsInFront() throws Exception {
        camera();
        Activity control = CameraRun.connect();
        View loading = control.findViewById(R.id.pb_loading);
        // The spinner hides once live view runs; pausing the activity must bring it back and
        // resuming must hide it again, so the stream follows the screen being in front.
        waitFor(() -> loading.getVisibility() == View.GONE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(control);
        waitFor(() -> loading.getVisibility() == View.VISIBLE);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(control);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void recordingPhotosAndSlowMotionFollowTheCamera() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        Activity control = CameraRun.connect();
        ImageView take = control.findViewById(R.id.iv_take);
        TextView time = control.findViewById(R.id.tv_recordtime);
        take(control);
        assertTrue(camera.isRecording());
        assertTrue(take.isSelected());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertFalse(control.findViewById(R.id.iv_medialib).isEnabled());
        int shown = seconds(time);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time must add exactly one to the timer shown, e.g. from 00:00:04 to
        // 00:00:05.
        assertEquals(shown + 1, seconds(time));
        take(control);
        assertFalse(camera.isRecording());
        assertFalse(take.isSelected());
        assertEquals(View.GONE, time.getVisibility());
        // Stopping the recording must leave exactly one file in the card's video folder.
        assertEquals(1, files("video", card.getRoot()).length);

        control.findViewById(R.id.iv_tab_capture).performClick();
        ShadowLooper.idleMainLooper();
        // drawn reports which resource a view shows; after the switch to the photo tab the shutter
        // must use the photo style.
        assertEquals(R.drawable.take_photo_style, drawn(take));
        take(control);
        assertFalse(take.isSelected());
        // The photo folder is polled, because the file may reach the card after the shutter is
        // enabled again.
        waitFor(() -> files("photo", card.getRoot()).length == 1);

        control.findViewById(R.id.iv_tab_record_timelapse).performClick();
        ShadowLooper.idleMainLooper();
        // The timelapse-record tab sets the camera model to 3, and a recording made in that mode
        // must be saved under a name ending in _slow.mp4.
        assertEquals(3, SJCamManager.getCamera().getCameraModel());
        take(control);
        assertTrue(camera.isRecording());
        assertEquals(View.VISIBLE, time.getVisibility());
        take(control);
        assertFalse(camera.isRecording());
        assertEquals(1, Arrays.stream(files("video", card.getRoot())).filter(name -> name.endsWith("_slow.mp4")).count());
    }

    @Test
    public void tabsSwitchTheModeAndSubModesShowTheirIcons() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        // Loop recording and timelapse photos are on at the camera.
        camera.setSetting(40963, 1);
        camera.setSetting(41038, 2);
        Activity control = CameraRun.connect();
        ImageView capture = control.findViewById(R.id.iv_tab_capture);
        ImageView record = control.findViewById(R.id.iv_tab_recorde);
        TextView size = control.findViewById(R.id.tv_size);
        // Both tabs show sub-mode icons taken from the camera's settings at connect, before either
        // tab is tapped.
        assertEquals(R.drawable.selector_a_loop_recorde, drawn(record));
        assertEquals(R.drawable.selector_a_auto_capture, drawn(capture));

        capture.performClick();
        ShadowLooper.idleMainLooper();
        // Each tab switch changes getCameraModel (0 for the photo tab, 3 for the timelapse-record
        // tab), the shutter style and the size label.
        assertEquals(0, SJCamManager.getCamera().getCameraModel());
        assertEquals(R.drawable.take_photo_style, drawn(control.findViewById(R.id.iv_take)));
        assertEquals("16M", size.getText().toString());
        control.findViewById(R.id.iv_tab_record_timelapse).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, SJCamManager.getCamera().getCameraModel());
        assertEquals(R.drawable.record_style, drawn(control.findViewById(R.id.iv_take)));
        assertEquals("1080P 120fps", size.getText().toString());
        // The media library stays enabled across the mode switches because nothing is recording.
        assertTrue(control.findViewById(R.id.iv_medialib).isEnabled());

        // Timelapse recording takes the place of loop recording, at the camera and on the tab.
        SJCamManager.getCamera().setting("41028", "2", null);
        // The icon is polled because the change reaches the screen only after the camera has
        // answered; the camera must then hold 0 for the loop setting and 2 for the new one.
        waitFor(() -> drawn(record) == R.drawable.selector_a_auto_recorde);
        assertEquals(0, camera.getSetting(40963));
        assertEquals(2, camera.getSetting(41028));
    }

    @Test
    public void resolutionMenuSetsTheCameraResolution() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        Activity control = CameraRun.connect();
        control.findViewById(R.id.iv_resulotion_menu).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The menu lists five resolutions and checks index 0, the camera's current choice.
        assertEquals(5, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        // Clicking row 2 sends that index to the camera, so the label becomes "1080P 60fps" and
        // setting 40961 reads 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TextView size = control.findViewById(R.id.tv_size);
        waitFor(() -> "1080P 60fps".equals(size.getText().toString()));
        assertEquals(2, camera.getSetting(40961));
    }

    @Test
    public void batteryShowsTheCameraLevelAndItsCharging() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        camera.setBattery(2);
        ImageView battery = CameraRun.connect().findViewById(R.id.iv_battery);
        // The null check comes first because the battery level is read after the connect; level 2
        // must show ic_battery_3, and level 5 must show ic_battery_c.
        waitFor(() -> battery.getDrawable() != null && drawn(battery) == R.mipmap.ic_battery_3);
        camera.setBattery(5);
        // The screen asks again every 15 s.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> drawn(battery) == R.mipmap.ic_battery_c);
    }

    @Test
    public void shutdownTurnsTheCameraOff() throws Exception {
        camera();
        Activity control = CameraRun.connect();
        control.findViewById(R.id.iv_shutdown).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming shutdown finishes the control screen; the camera's port is then polled until
        // it refuses a connection.
        assertTrue(control.isFinishing());
        waitFor(() -> {
            try (Socket socket = new Socket(SJCamera.ALLWINNERHOST, AllwinnerCameraStandIn.PORT)) {
                return false;
            } catch (IOException e) {
                return true;
            }
        });
    }

    // Rules and error paths of the jobs.

    @Test
    public void aCameraThatRefusesThePasswordFailsTheConnect() throws Exception {
        // With a password the app's login is not expected to match, the connect attempt gets an
        // answer but is rejected; the wait covers the progress dialog closing.
        camera().setPassword("54321");
        CamConnectionActivity connection = connecting();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertConnectFailed(connection);
    }

    @Test
    public void connectingFailsWhenTheSearchIsNotAnsweredInTenSeconds() throws Exception {
        // Only the Wi-Fi is joined and no camera is started, so the search never gets a reply.
        CameraRun.joinWifi(SJCamera.ALLWINNERHOST);
        CamConnectionActivity connection = connecting();
        Dialog progress = ShadowDialog.getLatestDialog();
        // At 9.9 s the progress dialog still shows; the last 100 ms reaches the ten-second limit
        // and the failure follows.
        ShadowLooper.idleMainLooper(9900, TimeUnit.MILLISECONDS);
        assertTrue(progress.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertConnectFailed(connection);
    }

    @Test
    public void withoutACardTheShutterAsksForOne() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        camera.setCard(false);
        Activity control = CameraRun.connect();
        control.findViewById(R.id.iv_tab_capture).performClick();
        take(control);
        // With no card in the camera, a photo tap only shows the card warning.
        assertEquals(control.getString(R.string.camcore_tip_check_sdcard), ShadowToast.getTextOfLatestToast());
        // The card goes in, and the camera says so: the shutter takes a photo.
        camera.setCard(true);
        // Taps repeat until a photo lands, because the card change reaches the screen some time
        // after setCard.
        waitFor(() -> {
            take(control);
            return files("photo", card.getRoot()).length == 1;
        });
        camera.setCard(false);
        // Toasts are reset and taps repeated until the screen knows the card is gone again; one
        // more tap must then leave the photo count unchanged.
        waitFor(() -> {
            ShadowToast.reset();
            take(control);
            return ShadowToast.getTextOfLatestToast() != null;
        });
        int photos = files("photo", card.getRoot()).length;
        take(control);
        assertEquals(photos, files("photo", card.getRoot()).length);
    }

    @Test
    public void aCameraRecordingAtConnectShowsItsTimerRunning() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        // The camera is already recording when the screen connects, so the screen must take on
        // that state: timer shown, shutter selected and media library disabled.
        camera.record(true);
        Activity control = CameraRun.connect();
        TextView time = control.findViewById(R.id.tv_recordtime);
        ImageView take = control.findViewById(R.id.iv_take);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(take.isSelected());
        waitFor(() -> !control.findViewById(R.id.iv_medialib).isEnabled() && take.isEnabled());
        // The timer goes on from the camera's count.
        waitFor(() -> seconds(time) > 0);
        take(control);
        assertFalse(camera.isRecording());
        assertEquals(View.GONE, time.getVisibility());
    }

    @Test
    public void motionCaptureRunsUntilStoppedAndATimedPhotoCountsDown() throws Exception {
        AllwinnerCameraStandIn camera = camera();
        // With setting 41048 at 1 before connect, the photo tab must show
        // selector_a_notton_recorde, and the shutter must start and stop a continuous capture that
        // isCapturing reports.
        camera.setSetting(41048, 1);
        Activity control = CameraRun.connect();
        ImageView take = control.findViewById(R.id.iv_take);
        control.findViewById(R.id.iv_tab_capture).performClick();
        assertEquals(R.drawable.selector_a_notton_recorde, drawn(control.findViewById(R.id.iv_tab_capture)));
        take(control);
        assertTrue(camera.isCapturing());
        assertTrue(take.isSelected());
        take(control);
        assertFalse(camera.isCapturing());
        assertFalse(take.isSelected());
        assertTrue(control.findViewById(R.id.iv_medialib).isEnabled());

        // A timed photo of "3s": the countdown shows 3, 2, 1, then the shutter is free again.
        SJCamManager.getCamera().setting("41036", "1", null);
        waitFor(() -> drawn(control.findViewById(R.id.iv_tab_capture)) == R.drawable.selector_a_time_capture);
        take.performClick();
        TextView countdown = control.findViewById(R.id.tv_countdown);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("3", countdown.getText().toString());
        assertTrue(take.isSelected());
        // After 1.5 s the count still reads 3; each further second lowers it by one, and one
        // second after "1" the countdown hides, the shutter is released and one photo is on the
        // card.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        for (String count : new String[]{"3", "2", "1"}) {
            assertEquals(count, countdown.getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(View.GONE, countdown.getVisibility());
        assertFalse(take.isSelected());
        assertEquals(1, files("photo", card.getRoot()).length);
    }
}
