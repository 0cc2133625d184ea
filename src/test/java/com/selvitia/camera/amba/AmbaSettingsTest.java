package com.selvitia.camera.amba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.camera.CamSettingsActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCameraSettingItem;

import java.io.File;
import java.nio.file.Files;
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
 * a list and a toggle setting, the camera Wi-Fi, formatting the card and resetting the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaSettingsTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    private CamSettingsActivity mSettings;

    private void click(String title) {
        AmbaCameraRun.settingRow(mSettings, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsWifiFormatAndResetReachTheCamera() throws Exception {
        File photo = new File(card.getRoot(), "DCIM/100MEDIA/20240101_120000.jpg");
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            Activity control = AmbaCameraRun.connect();
            // The option commands arrive from the camera (msg 9) after the control screen opens.
            final List<SJCameraSettingItem> rows = SJCamManager.getSjCamManager().getTotalSettingItems();
            AmbaCameraRun.waitFor(() -> "On".equals(rows.get(rows.size() - 4).list.get(1).command));
            control.findViewById(R.id.iv_setting).performClick();
            mSettings = (CamSettingsActivity) AmbaCameraRun.start(shadowOf(control).getNextStartedActivity());

            click("Loop Recording");
            dialog().getListView().performItemClick(null, 2, 2);
            AmbaCameraRun.waitFor(() -> "3 Minutes".equals(AmbaCameraRun.settingRow(mSettings, "Loop Recording").getmTvDesc().getText().toString()));
            assertEquals("3 Minutes", run.camera.getSetting("Loop Recording"));
            click("Rotate");
            AmbaCameraRun.waitFor(() -> AmbaCameraRun.settingRow(mSettings, "Rotate").getmSwSwitch().isChecked());
            assertEquals("On", run.camera.getSetting("Rotate"));

            // Wi-Fi: a short password keeps the dialog open, a good one reaches the camera.
            click("Wi-Fi");
            AlertDialog wifi = dialog();
            TextInputLayout name = wifi.findViewById(R.id.til_name);
            TextInputLayout password = wifi.findViewById(R.id.til_password);
            name.getEditText().setText("trail-cam");
            password.getEditText().setText("short");
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(mSettings.getString(R.string.camcore_wifi_password_length_wrong), password.getError().toString());
            password.getEditText().setText("longenough");
            ShadowToast.reset();
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(() -> mSettings.getString(R.string.finish).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("trail-cam", run.camera.getWifiSsid());
            assertEquals("longenough", run.camera.getWifiPassword());

            click("Format");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(() -> !photo.exists());

            click("Reset");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AmbaCameraRun.waitFor(mSettings::isFinishing);
            assertEquals("Off", run.camera.getSetting("Loop Recording"));
            assertEquals("Off", run.camera.getSetting("Rotate"));
        }
    }
}
