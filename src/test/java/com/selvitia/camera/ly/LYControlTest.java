/*
 * Robolectric tests of the user's jobs on an LY camera. For each test, LYCameraRun runs a camera
 * server of one model on a temporary card, and LYCameraRun.connect opens the control screen from
 * the home screen. Each test clicks views, presses keys or changes the camera itself, then uses
 * waitFor until the screen and the camera-side state agree. Model "sj8air" opens
 * CamControlActivity and "sj9" opens SJ8ProCameraControlActivityNew; tests covering both loop over
 * tables of model and view ids. release() runs after every test so no connected camera carries
 * over.
 */
package com.selvitia.camera.ly;

import static com.selvitia.camera.CameraRun.drawn;
import static com.selvitia.camera.CameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.CamControlActivity;
import com.selvitia.camera.CameraRun;
import com.selvitia.camera.MainActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.SJ8ProCameraControlActivityNew;
import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.OnCameraDisconnectListener;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user's jobs on an LY camera, each from the home screen with the camera stand-in running:
 * on the old control screen (model sj8air) and the new one (sj9) where their paths differ.
 */
@RunWith(RobolectricTestRunner.class)
public class LYControlTest {
    /**
     * Live-view URL on port 8192, expected in photo mode and on the "sj9" screen.
     */
    private static final String HTTP_LIVE = "http://" + SJCamera.LYHOST + ":8192";

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @After
    public void release() {
        // Drops the connected camera held by SJCamManager, so the next test's connect starts from
        // none.
        SJCamManager.release();
    }

    private static Object playing(View player) {
        // Reads the player's private "mUrl" field; null means nothing is playing.
        return ReflectionHelpers.getField(player, "mUrl");
    }

    private File[] files(String dir) {
        // listFiles returns null if the folder does not exist, so callers taking .length rely on
        // the camera having made it.
        return new File(card.getRoot(), dir).listFiles();
    }

    /** Picks the row of the quick-setting popup that the view opens. */
    private static void pickQuick(Activity control, int view, int row) {
        control.findViewById(view).performClick();
        // The popup is found through the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(control.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Laid out at 400 by 800 so the row's view holder exists to be clicked.
        rows.layout(0, 0, 400, 800);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // A pick must also close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachModelOpensItsControlScreenWithItsLiveView() throws Exception {
        // newFolder gives each model its own card inside the one test.
        try (LYCameraRun run = new LYCameraRun("sj8air", card.newFolder())) {
            Activity control = LYCameraRun.connect();
            assertTrue(control instanceof CamControlActivity);
            // In video mode this model streams over RTSP.
            View player = control.findViewById(R.id.ss_video);
            String rtsp = "rtsp://" + SJCamera.LYHOST + ":554/xxx.mp4";
            assertEquals(rtsp, playing(player));
            // Left and back again: the live view plays on.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(control);
            assertNull(playing(player));
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(control);
            assertEquals(rtsp, playing(player));
        }
        try (LYCameraRun run = new LYCameraRun("sj9", card.newFolder())) {
            Activity control = LYCameraRun.connect();
            assertTrue(control instanceof SJ8ProCameraControlActivityNew);
            assertEquals(HTTP_LIVE, playing(control.findViewById(R.id.media)));
        }
    }

    @Test
    public void aFailedConnectIsToldAndTheNextOneHearsTheCamera() throws Exception {
        // The Wi-Fi is joined with no camera running, so the first connect fails and shows the
        // conn_cam_fail toast.
        CameraRun.joinWifi(SJCamera.LYHOST);
        CamConnectionActivity connection = CameraRun.connectionScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
        View connect = connection.findViewById(R.id.btn_connrction);
        connect.performClick();
        waitFor(() -> connection.getString(R.string.conn_cam_fail).equals(ShadowToast.getTextOfLatestToast()));

        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            connect.performClick();
            // waitFor returns the started intent once it is non-null, and the screen is started
            // from it.
            Activity control = CameraRun.start(waitFor(() -> shadowOf(connection).getNextStartedActivity()));
            // Recording started with the camera's own button shows through its push.
            run.camera.pressShutter();
            waitFor(() -> control.findViewById(R.id.tv_recordtime).getVisibility() == View.VISIBLE);
            assertTrue(control.findViewById(R.id.iv_take).isSelected());
        }
    }

    @Test
    public void oldScreenRecordsWithTheCameraTime() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            View take = control.findViewById(R.id.iv_take);
            TextView time = control.findViewById(R.id.tv_recordtime);
            take.performClick();
            // Waits until the recording time shown reaches two seconds; the media library button
            // is disabled while recording.
            waitFor(() -> "00:00:02".equals(time.getText().toString()));
            assertTrue(run.camera.isRecording());
            assertTrue(take.isSelected());
            assertFalse(control.findViewById(R.id.iv_medialib).isEnabled());
            take.performClick();
            // The second click stops; the test waits for both the hidden time and the re-enabled
            // shutter, then expects exactly one movie on the card.
            waitFor(() -> time.getVisibility() == View.GONE && take.isEnabled());
            assertFalse(take.isSelected());
            assertEquals(1, files("DCIM/MOVIE").length);
        }
    }

    @Test
    public void oldScreenTabsSwitchToPhotosAndTheirLiveView() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            View take = control.findViewById(R.id.iv_take);
            control.findViewById(R.id.iv_cam_mode_capture).performClick();
            // The capture tab must switch the camera to mode 0 and the player to the HTTP live
            // view.
            waitFor(() -> run.camera.getMode() == 0 && HTTP_LIVE.equals(playing(control.findViewById(R.id.ss_video))));
            take.performClick();
            waitFor(() -> files("DCIM/PHOTO").length == 1 && take.isEnabled());
        }
    }

    @Test
    public void newScreenRecordsAndTheCameraButtonStopsIt() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj9", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            // On this screen the shutter is iv_available.
            View take = control.findViewById(R.id.iv_available);
            TextView time = control.findViewById(R.id.tv_recordtime);
            take.performClick();
            waitFor(() -> "00:00:01".equals(time.getText().toString()) && time.getVisibility() == View.VISIBLE);
            assertTrue(take.isSelected());
            // Settings stay disabled while recording and come back once the camera's own button
            // stops it.
            assertFalse(control.findViewById(R.id.iv_setting).isEnabled());
            run.camera.pressShutter();
            waitFor(() -> time.getVisibility() == View.GONE);
            assertFalse(take.isSelected());
            assertTrue(control.findViewById(R.id.iv_setting).isEnabled());
            assertEquals(1, files("DCIM/MOVIE").length);
        }
    }

    @Test
    public void newScreenPickerAndToggleSwitchModesAndPhotosAreTaken() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj9", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            RecyclerView picker = control.findViewById(R.id.model_picker);
            // Waits until picker row 1 exists; its action sets the camera to mode 3, whose first
            // setting is "Interval".
            waitFor(() -> picker.findViewHolderForAdapterPosition(1) != null);
            picker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_model).performClick();
            waitFor(() -> run.camera.getMode() == 3);
            assertEquals("Interval", SJCamManager.getSjCamManager().getCurrentModelCategory().getSettingItem().get(0).title);

            // This toggle brings the camera back to mode 0, after which the shutter takes a photo.
            control.findViewById(R.id.iv_unavailable).performClick();
            View take = control.findViewById(R.id.iv_available);
            waitFor(() -> run.camera.getMode() == 0 && take.isEnabled());
            take.performClick();
            waitFor(() -> files("DCIM/PHOTO").length == 1);
        }
    }

    @Test
    public void oldScreenVolumeKeysShootOncePerPress() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            View take = control.findViewById(R.id.iv_take);
            // The same down event is sent again as a new press; only the repeat built from it is
            // meant to be held.
            KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
            control.dispatchKeyEvent(press);
            waitFor(() -> run.camera.isRecording() && take.isEnabled());
            // The key held down repeats: the recording goes on.
            control.dispatchKeyEvent(KeyEvent.changeTimeRepeat(press, press.getEventTime() + 500, 1));
            assertTrue(take.isEnabled());
            control.dispatchKeyEvent(press);
            waitFor(() -> !run.camera.isRecording() && take.isEnabled());

            // A second press while the first one's photo is taken takes none.
            control.findViewById(R.id.iv_cam_mode_capture).performClick();
            waitFor(() -> run.camera.getMode() == 0 && take.isEnabled());
            control.dispatchKeyEvent(press);
            // Two presses back to back in photo mode; the second comes while the first photo is
            // being taken.
            control.dispatchKeyEvent(press);
            waitFor(take::isEnabled);
            control.findViewById(R.id.iv_cam_mode_record).performClick();
            waitFor(() -> run.camera.getMode() == 1);
            // Switching to mode 1 and counting a single photo shows the second press took none.
            assertEquals(1, files("DCIM/PHOTO").length);
        }
    }

    @Test
    public void newScreenOpenedInLandscapeTakesItsPortraitLayoutWhenTurned() throws Exception {
        // The landscape qualifier is set before the run, so the screen is created in landscape
        // with an empty ratio.
        RuntimeEnvironment.setQualifiers("+land");
        try (LYCameraRun run = new LYCameraRun("sj9", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            View video = control.findViewById(R.id.video_layout);
            assertEquals("", ((ConstraintLayout.LayoutParams) video.getLayoutParams()).dimensionRatio);
            Configuration portrait = new Configuration(control.getResources().getConfiguration());
            portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
            control.onConfigurationChanged(portrait);
            // After turning to portrait the video layout takes the "H,16:9" ratio.
            assertEquals("H,16:9", ((ConstraintLayout.LayoutParams) video.getLayoutParams()).dimensionRatio);
        }
    }

    @Test
    public void newScreenBroughtBackWithoutACameraCloses() {
        // Only created, with no camera connected; the screen finishes itself in that step, and
        // destroy ends its lifecycle.
        ActivityController<SJ8ProCameraControlActivityNew> screen = Robolectric.buildActivity(SJ8ProCameraControlActivityNew.class).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void oldScreenResolutionMenuSetsTheCameraResolution() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            control.findViewById(R.id.iv_resulotion_menu).performClick();
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(4, list.getCount());
            // Picks item 2 of the four, passing the item's view; the label then reads "1080P
            // 60fps" and the camera's 2002 setting becomes 2.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            TextView size = control.findViewById(R.id.tv_size);
            waitFor(() -> "1080P 60fps".equals(size.getText().toString()));
            assertEquals(2, run.camera.getSetting(2002));
        }
    }

    @Test
    public void newScreenQuickPopupsSetTheModeSettings() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj9", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            TextView left = control.findViewById(R.id.tv_resolution);
            TextView right = control.findViewById(R.id.tv_parameter);
            assertEquals("4K 30fps", left.getText().toString());
            pickQuick(control, R.id.tv_resolution, 3);
            // Row 3 sets 2002 to 3; the wait also needs the label enabled again before its text is
            // read.
            waitFor(() -> run.camera.getSetting(2002) == 3 && left.isEnabled());
            assertEquals("720P 120fps", left.getText().toString());
            pickQuick(control, R.id.tv_parameter, 1);
            // Row 1 of the right popup sets 2003 to 1, shown as "1 Minute".
            waitFor(() -> run.camera.getSetting(2003) == 1);
            assertEquals("1 Minute", right.getText().toString());
        }
    }

    @Test
    public void batteryShowsTheCameraLevelOnEachScreen() throws Exception {
        // Battery level 1 must give a different drawable on each screen; drawn compares the
        // resource id.
        Object[][] screens = {{"sj8air", R.mipmap.ic_battery_1}, {"sj9", R.mipmap.icon_battery_green_3}};
        for (Object[] screen : screens) {
            try (LYCameraRun run = new LYCameraRun((String) screen[0], card.newFolder())) {
                run.camera.setBattery(1);
                ImageView battery = LYCameraRun.connect().findViewById(R.id.iv_battery);
                waitFor(() -> battery.getDrawable() != null && drawn(battery) == (int) screen[1]);
            }
        }
    }

    @Test
    public void shutdownTurnsTheCameraOffFromEachScreen() throws Exception {
        for (String model : new String[]{"sj8air", "sj9"}) {
            try (LYCameraRun run = new LYCameraRun(model, card.newFolder())) {
                Activity control = LYCameraRun.connect();
                control.findViewById(R.id.iv_shutdown).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idled after confirming, so the screen has finished before the check; the wait
                // then needs the camera's port 80 closed.
                ShadowLooper.idleMainLooper();
                assertTrue(control.isFinishing());
                waitFor(() -> CameraRun.isOff(SJCamera.LYHOST, 80));
            }
        }
    }

    @Test
    public void aShotTheCameraRefusesIsToldAndFreesTheControlsOnEachScreen() throws Exception {
        // Model, its shutter, a control that the shot locks, the card message.
        Object[][] screens = {{"sj8air", R.id.iv_take, R.id.iv_take, R.string.camcore_tip_check_sdcard},
                {"sj9", R.id.iv_available, R.id.iv_setting, R.string.tip_check_sdc}};
        for (Object[] screen : screens) {
            try (LYCameraRun run = new LYCameraRun((String) screen[0], card.newFolder())) {
                // With no card the camera refuses the shot.
                run.camera.setCardIn(false);
                Activity control = LYCameraRun.connect();
                View take = control.findViewById((int) screen[1]);
                View locked = control.findViewById((int) screen[2]);
                // Cleared so a toast from connecting cannot match the wait below.
                ShadowToast.reset();
                take.performClick();
                // The control is locked at once by the click, before any reply arrives.
                assertFalse(locked.isEnabled());
                waitFor(() -> control.getString((int) screen[3]).equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(locked.isEnabled());
                assertFalse(take.isSelected());
            }
        }
    }

    @Test
    public void aModeChangeTheCameraRefusesIsAnswered() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            LYCameraRun.connect();
            // While it records, the camera refuses another mode.
            run.camera.pressShutter();
            SJCamera camera = SJCamManager.getCamera();
            SJCamResponse[] answer = {null};
            camera.changeCameraModel(0, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    answer[0] = response;
                }

                @Override
                public void onResponseError() {
                }
            });
            waitFor(() -> answer[0] != null);
            assertFalse(answer[0].isSuccess());
            assertEquals(1, camera.getCameraModel());
        }
    }

    @Test
    public void aLostCameraTellsEachDisconnectListenerThoughOneLeaves() throws Exception {
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            LYCameraRun.connect();
            SJCamera camera = SJCamManager.getCamera();
            List<String> told = new ArrayList<>();
            camera.addCameraDisconnectListener(new OnCameraDisconnectListener() {
                @Override
                public void onCameraDisconnectListener() {
                    told.add("first");
                    // The first listener removes itself while being told; the second must still be
                    // told, for two entries in all.
                    camera.removeCameraDisconnectListener(this);
                }
            });
            camera.addCameraDisconnectListener(() -> told.add("second"));
            // Closing the camera server is what makes the app lose the camera.
            run.camera.close();
            waitFor(() -> told.size() == 2);
        }
    }

    @Test
    public void theModelIsNamedFromTheVersionElseFromTheDeviceId() throws Exception {
        // Version text, device id, the model name the app gives.
        Object[][] versions = {{"660", 0, "660"}, {"SJCAM", 20201234, "SJCAM655"}, {"SJCAM", 1234, ""}};
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            for (Object[] version : versions) {
                run.camera.setVersion((String) version[0], (int) version[1]);
                // A fresh LYCamera for each row, released at the end of the row.
                LYCamera camera = new LYCamera();
                boolean[] failed = {false};
                camera.connection(RuntimeEnvironment.getApplication(), new OnConnectionCameraListener() {
                    @Override
                    public void onConnectionToCameraSuccess(CameraInfoModel model) {
                    }

                    @Override
                    public void onConnectionToCameraError() {
                        failed[0] = true;
                    }
                });
                // No settings file is there for these models, so the connect stops after naming.
                waitFor(() -> failed[0]);
                // Read through reflection, since the failed connect hands no model to the
                // listener.
                CameraInfoModel info = ReflectionHelpers.getField(camera, "cameraInfoModel");
                assertEquals(version[2], info.getCameraModel());
                camera.release();
            }
        }
    }
}
