package com.selvitia.camera.amba;

import static com.selvitia.camera.CameraRun.drawn;
import static com.selvitia.camera.amba.AmbaCameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.MainActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.SJ8ProCameraControlActivity;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.standin.AmbaCameraStandIn;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The user's jobs on an Amba camera, each from the home screen, with the camera stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AmbaControlTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @After
    public void release() {
        // SJCamManager holds the current camera through static methods, so it is released to let
        // the next test connect fresh.
        SJCamManager.release();
    }

    /**
     * This taps the index-th mode in the quick-setting dialog, runs the looper and checks that the
     * pick closed the dialog. In these tests index 3 gives normal_capture and index 0 gives
     * normal_record.
     */
    private static void pickMode(Activity control, int index) {
        control.findViewById(R.id.iv_quicksetting).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        ((ViewGroup) modes.findViewById(R.id.ll_models)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(modes.isShowing());
    }

    private static File[] photos(File dir) {
        // Only names ending in upper-case .JPG are counted as photos.
        return dir.listFiles((d, name) -> name.endsWith(".JPG"));
    }

    /**
     * The camera's setting of the cmd as its settings screen lists it, once the camera has told
     * its options: the screens open while the app still asks for them.
     */
    private static SJCameraSettingItem settingOnceKnown(String cmd) throws Exception {
        SJCamera camera = SJCamManager.getCamera();
        // The rows come from a different source depending on isNewUi: the manager's full setting
        // list or the camera's params. get() throws if no row has the cmd.
        List<SJCameraSettingItem> rows = camera.isNewUi() ? SJCamManager.getSjCamManager().getTotalSettingItems() : camera.getCameraParams();
        SJCameraSettingItem row = rows.stream().filter(item -> cmd.equals(item.cmd)).findFirst().get();
        waitFor(() -> !row.getDefaultValue().isEmpty());
        return row;
    }

    /** Picks the row of the quick-resolution popup. */
    private static void pickQuick(Activity control, int row) {
        control.findViewById(R.id.tv_size).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row's real view is built so the click reaches the list as it would from a tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void connectingOpensTheControlScreenForEachChip() throws Exception {
        // Each pair is a family id and the model name the app must report for it.
        String[][] families = {{"sj8pro", "SJCAMSJ8PRO"}, {"a7l", "A7LCAM"}, {"amba12", "AMBACAM12"}};
        for (String[] family : families) {
            // Each family gets its own new card folder, so the runs in this loop do not share
            // files.
            try (AmbaCameraRun run = new AmbaCameraRun(family[0], card.newFolder(family[0]))) {
                Activity control = AmbaCameraRun.connect();
                assertTrue(control instanceof SJ8ProCameraControlActivity);
                AmbaCamera camera = SJCamManager.getCamera();
                assertEquals(family[1], camera.getCameraInfoModel().getCameraModel());
                // Of the three families, only a7l is not Amba12.
                assertEquals(!family[0].equals("a7l"), camera.isAmba12());
                // After connecting, the camera model is 1. Later tests show it becomes 0 in photo
                // mode.
                assertEquals(1, camera.getCameraModel());
                // The live view plays the camera's stream.
                View player = control.findViewById(R.id.ss_video);
                // The player's URL is private, so it is read by reflection.
                assertEquals("rtsp://" + SJCamera.AMBAHOST + "/live", ReflectionHelpers.getField(player, "mUrl"));
                assertEquals(View.GONE, control.findViewById(R.id.pb_loading).getVisibility());
            }
        }
    }

    @Test
    public void connectingFailsWhenNoCameraAnswers() throws Exception {
        // Nothing listens on the address, so no connect step ever gets an answer.
        AmbaCameraRun.joinWifi(SJCamera.AMBAHOST);
        CamConnectionActivity connection = AmbaCameraRun.connectionScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
        connection.findViewById(R.id.btn_connrction).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Each of the four connect steps waits 15 s for its answer before the chain moves on.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(progress.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(connection.getString(R.string.conn_cam_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // No control screen was started.
        assertNull(shadowOf(connection).getNextStartedActivity());
    }

    @Test
    public void connectingFailsWhenTheCameraModelsSettingsAreOff() throws Exception {
        // The camera-settings server has switched this model's settings off.
        RuntimeEnvironment.getApplication().getSharedPreferences("camera_params", Context.MODE_PRIVATE)
                .edit().putString("A7LCAM", "{\"is_enabled\":false}").commit();
        try (AmbaCameraRun run = new AmbaCameraRun("a7l", card.getRoot())) {
            CamConnectionActivity connection = AmbaCameraRun.connectionScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
            connection.findViewById(R.id.btn_connrction).performClick();
            // The camera does answer here, so the failure comes from the disabled model. It is
            // polled because no clock jump is needed.
            waitFor(() -> connection.getString(R.string.conn_cam_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(connection).getNextStartedActivity());
        }
    }

    @Test
    public void recordingAndPhotosFollowTheCamera() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            ImageView take = control.findViewById(R.id.iv_take);
            TextView time = control.findViewById(R.id.tv_recordtime);
            take.performClick();
            waitFor(() -> time.getVisibility() == View.VISIBLE);
            assertTrue(run.camera.isRecording());
            assertTrue(take.isSelected());
            assertFalse(control.findViewById(R.id.iv_medialib).isEnabled());
            // The timer shows 00:00:01 right after starting and gains a second with each second of
            // looper time.
            assertEquals("00:00:01", time.getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("00:00:02", time.getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("00:00:03", time.getText().toString());
            // A timed recording's notice: the timer goes on from the camera's time.
            SJCamManager.<AmbaCamera>getCamera().getAmbProtocol().onReadData("{\"msg_id\":7,\"type\":\"video_over_start_time\",\"param\":30}");
            ShadowLooper.idleMainLooper();
            assertEquals("00:00:30", time.getText().toString());

            take.performClick();
            waitFor(() -> time.getVisibility() == View.GONE);
            assertFalse(run.camera.isRecording());
            assertFalse(take.isSelected());
            assertTrue(control.findViewById(R.id.iv_medialib).isEnabled());

            // A mode changed on the camera itself: the screen turns the shutter into a photo one.
            run.camera.setMode("normal_capture");
            waitFor(() -> SJCamManager.getCamera().getCameraModel() == 0);
            assertEquals(R.drawable.take_photo_style, drawn(take));
            take.performClick();
            File media = new File(card.getRoot(), "DCIM/100MEDIA");
            // The test waits for one new JPG and for the shutter to be enabled again after the
            // shot.
            waitFor(() -> photos(media).length == 1 && take.isEnabled());
            assertFalse(take.isSelected());
        }
    }

    @Test
    public void switchingModeChangesTheCameraMode() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            ImageView take = control.findViewById(R.id.iv_take);
            pickMode(control, 3);
            waitFor(() -> "normal_capture".equals(run.camera.getMode()) && take.isEnabled());
            assertEquals(0, SJCamManager.getCamera().getCameraModel());
            assertEquals(R.drawable.take_photo_style, drawn(take));
            // The mode icon changes to the capture one as well.
            assertEquals(R.drawable.cam_model_capture_selector, drawn(control.findViewById(R.id.iv_quicksetting)));
        }
    }

    @Test
    public void a7lSwitchesModeOnThePhoneAndRecordsWithItsOwnNotices() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("a7l", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            ImageView take = control.findViewById(R.id.iv_take);
            TextView time = control.findViewById(R.id.tv_recordtime);
            pickMode(control, 3);
            // The a7l shutter is enabled at once after the pick, with no wait for the camera.
            assertTrue(take.isEnabled());
            assertEquals(0, SJCamManager.getCamera().getCameraModel());
            take.performClick();
            File media = new File(card.getRoot(), "DCIM/100MEDIA");
            waitFor(() -> photos(media).length == 1 && take.isEnabled());
            // A shot as this camera may tell it: the view finder stops, then the 769 reply names the file.
            AmbaCamera camera = SJCamManager.getCamera();
            // Two notices arrive in one read: the shot starts and the view finder stops, which
            // marks the shutter selected.
            camera.getAmbProtocol().onReadData("{\"msg_id\":7,\"type\":\"start_photo_capture\"}{\"msg_id\":7,\"type\":\"vf_stop\"}");
            ShadowLooper.idleMainLooper();
            assertTrue(take.isSelected());
            // The 769 reply names the saved file and clears the shutter's selection.
            camera.getAmbProtocol().onReadData("{\"rval\":0,\"msg_id\":769,\"param\":\"/tmp/fuse_d/DCIM/100MEDIA/2024_0101_120000_001.JPG\"}");
            ShadowLooper.idleMainLooper();
            assertFalse(take.isSelected());
            assertFalse(camera.isRecording());

            pickMode(control, 0);
            assertEquals("normal_record", run.camera.getMode());
            take.performClick();
            waitFor(() -> time.getVisibility() == View.VISIBLE);
            assertTrue(run.camera.isRecording());
            take.performClick();
            waitFor(() -> time.getVisibility() == View.GONE);
            assertFalse(run.camera.isRecording());
        }
    }

    @Test
    public void quickResolutionSetsTheCameraResolution() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            // The popup is opened only once the resolution options are known.
            settingOnceKnown("Resolution");
            TextView size = control.findViewById(R.id.tv_size);
            size.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // Six options are listed, with the current one at index 0.
            assertEquals(6, list.getCount());
            assertEquals(0, list.getCheckedItemPosition());
            list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
            String chosen = "1920x1080 120P 16:9";
            assertEquals(chosen, size.getText().toString());
            waitFor(() -> chosen.equals(run.camera.getSetting("Resolution"))
                    && control.findViewById(R.id.iv_quicksetting).isEnabled());
            // Video at 120P leaves no photo: the shutter of the photo mode is refused.
            pickMode(control, 3);
            ImageView take = control.findViewById(R.id.iv_take);
            waitFor(() -> "normal_capture".equals(run.camera.getMode()) && take.isEnabled());
            take.performClick();
            ShadowLooper.idleMainLooper();
            // The refusal toast shows, the shutter stays enabled and no photo reaches the card.
            assertEquals(control.getString(R.string.tip_nosupport_picture), ShadowToast.getTextOfLatestToast());
            assertTrue(take.isEnabled());
            assertEquals(0, photos(new File(card.getRoot(), "DCIM/100MEDIA")).length);

            // Opened again in the photo mode, before any video mode is shown: refused too.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(control);
            Activity again = AmbaCameraRun.connect();
            TextView photoSize = again.findViewById(R.id.tv_size);
            // The size label fills once the settings have arrived, and the toasts are reset so
            // that only a new refusal can match.
            waitFor(() -> !photoSize.getText().toString().isEmpty());
            ShadowToast.reset();
            again.findViewById(R.id.iv_take).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(again.getString(R.string.tip_nosupport_picture), ShadowToast.getTextOfLatestToast());
            assertEquals(0, photos(new File(card.getRoot(), "DCIM/100MEDIA")).length);
        }
    }

    @Test
    public void aModeChangeTheCameraLeavesUnansweredFreesTheControls() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            View setting = control.findViewById(R.id.iv_setting);
            run.camera.close();
            pickMode(control, 3);
            // The controls stay disabled while the mode change awaits its reply.
            assertFalse(setting.isEnabled());
            // The answer is awaited 15 s.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertTrue(setting.isEnabled());
            assertTrue(control.findViewById(R.id.iv_take).isEnabled());
        }
    }

    @Test
    public void quickResolutionAndTheSettingsScreenShowOneValue() throws Exception {
        // Family, its video resolution's cmd and row title: the SJ8 Pro's settings screen lists
        // its mode categories, the A7L's its flat list.
        String[][] families = {{"a7l", "video_resolution", "Video Resolution"}, {"sj8pro", "Resolution", "Resolution"}};
        for (String[] family : families) {
            try (AmbaCameraRun run = new AmbaCameraRun(family[0], card.newFolder(family[0]))) {
                Activity control = AmbaCameraRun.connect();
                // This is the value of the third option in the settings row's list, picked later
                // on the settings screen.
                String third = settingOnceKnown(family[1]).list.get(2).value;
                pickQuick(control, 1);
                String chosen = ((TextView) control.findViewById(R.id.tv_size)).getText().toString();
                waitFor(() -> chosen.equals(run.camera.getSetting(family[1])) && control.findViewById(R.id.iv_quicksetting).isEnabled());
                control.findViewById(R.id.iv_setting).performClick();
                Activity settings = AmbaCameraRun.start(shadowOf(control).getNextStartedActivity());
                // The settings row shows the value that was picked in the popup.
                assertEquals(chosen, AmbaCameraRun.settingRow(settings, family[2]).getTvDesc().getText().toString());

                // A pick on the settings screen is the popup's choice.
                AmbaCameraRun.settingRow(settings, family[2]).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
                // The row shows the third option once the camera has taken it.
                waitFor(() -> third.equals(AmbaCameraRun.settingRow(settings, family[2]).getTvDesc().getText().toString()));
                settings.finish();
                control.findViewById(R.id.tv_size).performClick();
                ShadowLooper.idleMainLooper();
                // The popup checks index 2, the option picked on the settings screen.
                assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
            }
        }
    }

    /**
     * Taps the screen dy px below the top of the bar, the window set below a 60 px status bar: the
     * event holds its screen position raw and its window position in x and y, as on a phone.
     */
    private static void tapNearBar(Activity screen, View bar, int dy) {
        // Setting mWindowTop puts the window 60 px down, so getLocationOnScreen includes those 60
        // px.
        ReflectionHelpers.setField(ReflectionHelpers.getField(bar, "mAttachInfo"), "mWindowTop", 60);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The event is placed 5 px right of the bar's left edge and dy px below its top.
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + dy, 0);
            event.offsetLocation(0, -60);
            screen.dispatchTouchEvent(event);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeATapOutsideTheControlBarTogglesItAndOneOnItKeepsIt() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            View bar = control.findViewById(R.id.rl_control);
            // A tap 5 px into the bar keeps it visible.
            tapNearBar(control, bar, 5);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // A tap 20 px above the bar hides both the bar and the title bar.
            tapNearBar(control, bar, -20);
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(View.GONE, control.findViewById(R.id.fl_titlebar).getVisibility());
        }
    }

    @Test
    public void batteryShowsTheCameraLevelAndItsAdapter() throws Exception {
        // The screen asks for the battery when it shows; a jump of the clock to the next poll
        // would also time out the settings queries still under way.
        boolean[] adapter = {false, true};
        for (boolean onAdapter : adapter) {
            try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.newFolder())) {
                // The level and adapter state are set before connecting, so the first battery
                // answer already carries them.
                run.camera.setBattery(30, onAdapter);
                ImageView battery = AmbaCameraRun.connect().findViewById(R.id.iv_battery);
                if (onAdapter) {
                    // On the adapter, the icon is a running animation.
                    waitFor(() -> battery.getDrawable() instanceof AnimationDrawable);
                    assertTrue(((AnimationDrawable) battery.getDrawable()).isRunning());
                } else {
                    // Off the adapter, level 30 is drawn as battery_two.
                    waitFor(() -> battery.getDrawable() != null && drawn(battery) == R.mipmap.battery_two);
                }
            }
        }
    }

    @Test
    public void shutdownTurnsTheCameraOff() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            control.findViewById(R.id.iv_shutdown).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(control.isFinishing());
            waitFor(() -> AmbaCameraRun.isOff(SJCamera.AMBAHOST, AmbaCameraStandIn.CONTROL_PORT));
        }
    }
}
