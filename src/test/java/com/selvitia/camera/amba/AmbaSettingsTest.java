/*
 * Robolectric tests that drive the app's camera settings screen against a camera server that
 * AmbaCameraRun runs in-process for the "sj8pro" model, with a temporary card folder. Two tests
 * connect through the control screen and open the settings activity from its setting button. They
 * then act on rows through click and dialog(), and check both the row's text and the value the
 * camera side stored. The third test skips the screens: it answers AmbaCamera itself on the
 * camera's socket, so it can see a refused setting come back as a failed response and check the
 * exact order of message ids. mSettings must be assigned before click is used, because click looks
 * rows up in it.
 */
package com.selvitia.camera.amba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.selvitia.camera.CamSettingsActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.SJCamResponseListener;

import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the control screen of a connected SJ8 Pro stand-in: changing
 * a list and a toggle setting, the camera Wi-Fi, formatting the card and resetting the settings;
 * and a setting that a camera played by the test refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaSettingsTest {

    /**
     * Fresh folder for each test, used as the camera's card, so files written or deleted by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Settings screen under test, shared by click and the assertions; each test sets it right
     * after starting the activity.
     */
    private CamSettingsActivity mSettings;

    /**
     * Clicks the settings row with this title, then idles the main looper so the dialog or toggle
     * that the click posts has run before the test reads dialog() or the row.
     */
    private void click(String title) {
        AmbaCameraRun.settingRow(mSettings, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Latest dialog Robolectric saw shown; the cast to the androidx AlertDialog means this only
     * fits right after a click that opens one of those.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerFirmwareHidesTheRowsTheModeHasNot() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            AmbaCamera camera = SJCamManager.getCamera();
            // The firmware version is written straight into the app's camera info, not sent
            // through the camera server.
            camera.getCameraInfoModel().setFirVersion("1.2.10");
            run.camera.setMode("timelapse_video");
            // Both conditions are needed: the app must report mode 3 and the setting button must
            // be enabled again; clicking earlier could open the rows of the previous mode or do
            // nothing.
            AmbaCameraRun.waitFor(() -> camera.getCameraModel() == 3 && control.findViewById(R.id.iv_setting).isEnabled());
            control.findViewById(R.id.iv_setting).performClick();
            mSettings = (CamSettingsActivity) AmbaCameraRun.start(shadowOf(control).getNextStartedActivity());
            // Video lapse has no loop recording.
            assertEquals(View.GONE, AmbaCameraRun.settingRow(mSettings, "Loop Recording").getMyRootView().getVisibility());
            // Counter-check: Resolution stays visible, so the GONE above concerns that one row and
            // not the whole list.
            assertEquals(View.VISIBLE, AmbaCameraRun.settingRow(mSettings, "Resolution").getMyRootView().getVisibility());
        }
    }

    @Test
    public void settingsWifiFormatAndResetReachTheCamera() throws Exception {
        // Only this file's removal shows below that the format reached the card.
        File photo = new File(card.getRoot(), "DCIM/100MEDIA/20240101_120000.jpg");
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            // Written after the run is built; Files.write needs DCIM/100MEDIA to exist already and
            // does not create it.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            Activity control = AmbaCameraRun.connect();
            // The option commands arrive from the camera (msg 9) after the control screen opens.
            final List<SJCameraSettingItem> rows = SJCamManager.getSjCamManager().getTotalSettingItems();
            // The lambda reads the list on every poll, so options filled in later are seen; it
            // passes once the fourth row from the end has "On" as its second option's command.
            AmbaCameraRun.waitFor(() -> "On".equals(rows.get(rows.size() - 4).list.get(1).command));
            control.findViewById(R.id.iv_setting).performClick();
            mSettings = (CamSettingsActivity) AmbaCameraRun.start(shadowOf(control).getNextStartedActivity());

            click("Loop Recording");
            // Picks list position 2; the row should then read "3 Minutes", checked both on the
            // screen and in the camera's stored value.
            dialog().getListView().performItemClick(null, 2, 2);
            AmbaCameraRun.waitFor(() -> "3 Minutes".equals(AmbaCameraRun.settingRow(mSettings, "Loop Recording").getTvDesc().getText().toString()));
            assertEquals("3 Minutes", run.camera.getSetting("Loop Recording"));
            // Rotate is a toggle: the click flips the switch with no dialog, and the test waits
            // until the switch shows checked.
            click("Rotate");
            AmbaCameraRun.waitFor(() -> AmbaCameraRun.settingRow(mSettings, "Rotate").getSwSwitch().isChecked());
            assertEquals("On", run.camera.getSetting("Rotate"));

            // Wi-Fi: a short password keeps the dialog open, a good one reaches the camera.
            click("Wi-Fi");
            AlertDialog wifi = dialog();
            TextInputLayout name = wifi.findViewById(R.id.til_name);
            TextInputLayout password = wifi.findViewById(R.id.til_password);
            name.getEditText().setText("trail-cam");
            password.getEditText().setText("short");
            // With a five-character password the positive button leaves the same dialog showing
            // and puts the length message on the password field; the same wifi reference is reused
            // below.
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(mSettings.getString(R.string.camcore_wifi_password_length_wrong), password.getError().toString());
            password.getEditText().setText("longenough");
            // Cleared so the wait below cannot match a "finish" toast shown earlier.
            ShadowToast.reset();
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(() -> mSettings.getString(R.string.finish).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("trail-cam", run.camera.getWifiSsid());
            assertEquals("longenough", run.camera.getWifiPassword());

            // Confirming the format dialog must delete the photo written to the card above.
            click("Format");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(() -> !photo.exists());

            // Confirming the reset closes the settings screen, and both values changed above must
            // be back to "Off" on the camera.
            click("Reset");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(mSettings::isFinishing);
            assertEquals("Off", run.camera.getSetting("Loop Recording"));
            assertEquals("Off", run.camera.getSetting("Rotate"));
        }
    }

    @Test
    public void aSettingTheCameraRefusesIsReportedRefused() throws Exception {
        // The test holds the camera's port itself and accepts AmbaCamera's connection, so it
        // decides every reply.
        try (ServerSocket camera = AmbaCameraRun.cameraPort()) {
            AmbaCamera amba = new AmbaCamera();
            // One-element array so the anonymous listener can hand its reply to the test thread.
            SJCamResponse[] reply = {null};
            // Called before accept; the connect and the messages run in the background while the
            // loop below answers them.
            amba.setting("Loop Recording", "7 Minutes", new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    reply[0] = response;
                }

                // Left empty: the refusal is expected through onResponseSuccess with isSuccess
                // false, not through this callback.
                @Override
                public void onResponseError() {
                }
            });
            List<Integer> sent = new ArrayList<>();
            try (Socket app = camera.accept()) {
                JsonReader in = new JsonReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                // The camera takes each message but the setting, which it refuses; the live view
                // is still started again (259).
                while (sent.size() < 6) {
                    // Waits until bytes arrive before each parse.
                    AmbaCameraRun.waitFor(() -> app.getInputStream().available() > 0);
                    JsonObject message = JsonParser.parseReader(in).getAsJsonObject();
                    int id = message.get("msg_id").getAsInt();
                    sent.add(id);
                    // Only a message whose "type" is "Loop Recording" is refused; all others are
                    // accepted.
                    boolean refused = message.has("type") && "Loop Recording".equals(message.get("type").getAsString());
                    // Each reply echoes the msg_id; the refused message gets rval -14 and all
                    // others 0, and a reply to 257 also carries param 9.
                    app.getOutputStream().write(("{\"rval\":" + (refused ? -14 : 0) + ",\"msg_id\":" + id
                            + (id == 257 ? ",\"param\":9}" : "}")).getBytes(StandardCharsets.UTF_8));
                }
                AmbaCameraRun.waitFor(() -> reply[0] != null);
                assertFalse(reply[0].isSuccess());
                assertEquals(Arrays.asList(257, 260, 2, 2, 2, 259), sent);
            }
            // Released only after the assertions, while the accepted socket has already closed.
            amba.release();
        }
    }
}
