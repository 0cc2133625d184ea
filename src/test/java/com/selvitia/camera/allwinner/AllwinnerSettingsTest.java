package com.selvitia.camera.allwinner;

import static com.selvitia.camera.CameraRun.settingRow;
import static com.selvitia.camera.CameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.CamSettingsActivity;
import com.selvitia.camera.CameraRun;
import com.selvitia.camera.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the control screen of a connected Allwinner stand-in: a list and
 * a toggle setting, the camera Wi-Fi, formatting the card and resetting the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerSettingsTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(Activity settings, String title) {
        settingRow(settings, title).performClick();
        // Idling runs whatever the row's click posted to the main looper, so the dialog or toggle
        // is in place before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsWifiFormatAndResetReachTheCamera() throws Exception {
        File photo = new File(card.getRoot(), "photo/20240309_120000_001.jpg");
        try (AllwinnerCameraRun run = new AllwinnerCameraRun(card.getRoot())) {
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            Activity control = CameraRun.connect();
            // The control screen's size label is kept so the test can see that a resolution picked
            // in settings also reaches it.
            TextView size = control.findViewById(R.id.tv_size);
            ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_cam_settings, 0);
            // The toolbar action only records an intent, and start builds the settings activity
            // from that intent.
            Activity settings = CameraRun.start(shadowOf(control).getNextStartedActivity());
            assertTrue(settings instanceof CamSettingsActivity);

            click(settings, "Video Resolution");
            dialog().getListView().performItemClick(null, 4, 4);
            waitFor(() -> "720P 120fps".equals(settingRow(settings, "Video Resolution").getTvDesc().getText().toString()));
            assertEquals(4, run.camera.getSetting(40961));
            assertEquals("720P 120fps", size.getText().toString());
            // The Audio toggle is stored as 1 under setting 40973.
            click(settings, "Audio");
            waitFor(() -> settingRow(settings, "Audio").getSwSwitch().isChecked());
            assertEquals(1, run.camera.getSetting(40973));

            click(settings, "Wi-Fi");
            AlertDialog wifi = dialog();
            ((TextInputLayout) wifi.findViewById(R.id.til_name)).getEditText().setText("trail-cam");
            ((TextInputLayout) wifi.findViewById(R.id.til_password)).getEditText().setText("longenough");
            // Confirming with both fields filled sends the new SSID and password. The "finish"
            // toast marks the camera's acceptance.
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> settings.getString(R.string.finish).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("trail-cam", run.camera.getWifiSsid());
            assertEquals("longenough", run.camera.getWifiPassword());

            click(settings, "Format");
            // Confirming the format erases the card, so the photo written earlier disappears.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !photo.exists());

            // After a reset the control screen goes back to the connection screen, and connecting
            // again shows the camera's settings as they are now.
            click(settings, "Reset");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(settings::isFinishing);
            assertTrue(control.isFinishing());
            // The reset puts Audio back to 0 on the camera.
            assertEquals(0, run.camera.getSetting(40973));
            CamConnectionActivity connection = (CamConnectionActivity) CameraRun.start(shadowOf(control).getNextStartedActivity());
            connection.findViewById(R.id.btn_connrction).performClick();
            // waitFor hands back the intent once the connection screen has started the control
            // screen.
            Activity again = CameraRun.start(waitFor(() -> shadowOf(connection).getNextStartedActivity()));
            // The resolution label shows "4K 30fps" again, not the "720P 120fps" picked before the
            // reset.
            assertEquals("4K 30fps", ((TextView) again.findViewById(R.id.tv_size)).getText().toString());
        }
    }
}
