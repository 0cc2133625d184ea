/*
 * Opens the settings screen of an LY camera from the control screens of two models, one through
 * the toolbar menu and one through a button, then works its rows as a user would. row finds a
 * setting by title in the screen's private item list, scrolls to it and lays the list out so that
 * its view exists. click taps that row and returns the newest dialog. Each change is checked both
 * on screen and in the camera run's stored values, and each test ends with a reset that closes
 * both screens.
 */
package com.selvitia.camera.ly;

import static com.selvitia.camera.CameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.CamSettingsActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.widget.CamSettingItemWidget;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen of an LY camera, opened from each control screen: a list and a toggle
 * setting, the camera Wi-Fi, formatting the card and resetting the settings reach the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LYSettingsTest {

    /**
     * A fresh temporary folder for each test, handed to the camera run as its card.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Set by each test once the settings screen has started; row and click read it.
     */
    private CamSettingsActivity mSettings;

    /** The shown row of the setting with that title. */
    private CamSettingItemWidget row(String title) {
        RecyclerView list = mSettings.findViewById(R.id.rv_settings);
        // mItems is read by reflection, and entries of type -1 are passed over even when their
        // title matches.
        List<SJCameraSettingItem> items = ReflectionHelpers.getField(mSettings, "mItems");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type != -1 && title.equals(items.get(i).title)) {
                list.scrollToPosition(i);
                // Scrolling alone does not bind a view holder here; measuring and laying out at
                // 1080x1920 does, so the row's holder can be found.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cw_item);
            }
        }
        // An unknown title fails the test instead of returning null.
        throw new AssertionError("no row " + title);
    }

    private AlertDialog click(String title) {
        row(title).performClick();
        // Idling the main looper lets the tap's dialog show before it is fetched; for a toggle
        // row, the returned dialog is just whichever was shown last.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the third loop recording option and switches the audio on. */
    private void listAndToggle(LYCameraRun run) throws Exception {
        // Item position 2 is the third option, which the row then shows as 3 Minutes and the
        // camera stores as 2 under setting 2003.
        click("Loop Recording").getListView().performItemClick(null, 2, 2);
        waitFor(() -> "3 Minutes".equals(row("Loop Recording").getTvDesc().getText().toString()));
        assertEquals(2, run.camera.getSetting(2003));
        // The toggle row flips its switch after the tap, and the camera's setting 2007 then reads
        // 1.
        click("Audio");
        waitFor(() -> row("Audio").getSwSwitch().isChecked());
        assertEquals(1, run.camera.getSetting(2007));
    }

    private void reset() {
        // Reset asks for confirmation, and the positive button sends it.
        click("Reset").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void oldScreenSettingsWifiFormatAndReset() throws Exception {
        File photo = new File(card.getRoot(), "DCIM/PHOTO/2024_0101_120000_001.JPG");
        try (LYCameraRun run = new LYCameraRun("sj8air", card.getRoot())) {
            // Files.write creates no directories, so this line relies on DCIM/PHOTO already
            // existing on the card once the run is created.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            Activity control = LYCameraRun.connect();
            ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_cam_settings, 0);
            mSettings = (CamSettingsActivity) LYCameraRun.start(shadowOf(control).getNextStartedActivity());
            listAndToggle(run);

            // The Wi-Fi dialog takes a name and a password, and the finish toast marks that the
            // camera took them.
            AlertDialog wifi = click("Wi-Fi");
            ((TextInputLayout) wifi.findViewById(R.id.til_name)).getEditText().setText("trail-cam");
            ((TextInputLayout) wifi.findViewById(R.id.til_password)).getEditText().setText("longenough");
            wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> mSettings.getString(R.string.finish).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("trail-cam", run.camera.getWifiSsid());
            assertEquals("longenough", run.camera.getWifiPassword());

            // Formatting is seen as the photo file disappearing from the card.
            click("Format").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !photo.exists());

            // The reset camera is connected again from the connection screen.
            reset();
            // Reset finishes both screens, and the control screen's last start is the connection
            // screen.
            waitFor(() -> mSettings.isFinishing() && control.isFinishing());
            assertEquals(CamConnectionActivity.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
            // Both settings changed earlier are back to 0.
            assertEquals(0, run.camera.getSetting(2003));
            assertEquals(0, run.camera.getSetting(2007));
        }
    }

    @Test
    public void newScreenSettingsReachTheCameraAndTheScreen() throws Exception {
        // The sj9 brings up the newer control screen, whose settings button is iv_setting.
        try (LYCameraRun run = new LYCameraRun("sj9", card.getRoot())) {
            Activity control = LYCameraRun.connect();
            control.findViewById(R.id.iv_setting).performClick();
            mSettings = (CamSettingsActivity) LYCameraRun.start(shadowOf(control).getNextStartedActivity());
            listAndToggle(run);
            // The control screen's quick setting shows the new loop recording.
            assertEquals("3 Minutes", ((TextView) control.findViewById(R.id.tv_parameter)).getText().toString());

            reset();
            waitFor(() -> mSettings.isFinishing() && control.isFinishing());
            // Here too, the reset puts the loop recording and audio settings back to 0.
            assertTrue(run.camera.getSetting(2003) == 0 && run.camera.getSetting(2007) == 0);
        }
    }
}
