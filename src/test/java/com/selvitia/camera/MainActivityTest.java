/*
 * Drives the app's screens under Robolectric without any camera: the splash screen's timed
 * hand-off to the home screen, the camera tab's Wi-Fi check on the connection screen, and the
 * preferences page's version label and cache-clearing dialog. Each test builds its activities with
 * Robolectric, clicks views by id, then runs the main looper with ShadowLooper so that posted and
 * delayed work takes effect before it checks started intents, dialogs and toasts. The
 * cache-clearing tests poll the latest toast, because the clear reports back some time after the
 * confirm tap, and one of them holds the Glide class lock so that Glide's restart cannot finish
 * until the home screen is destroyed.
 */
package com.selvitia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensTheHomeScreenAfterOneSecond() {
        // setup() runs create, start and resume, so the splash has queued its hand-off but the
        // paused looper has not reached it yet, which is why no activity has been started.
        BoredActivity splash = Robolectric.buildActivity(BoredActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the looper by exactly one second fires the splash's delayed task; the test
        // then expects MainActivity to have been started and the splash to be finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void connectingOffTheCameraWifiAsksToOpenTheWifiSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((WifiManager) home.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        home.findViewById(R.id.tab_camera).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric records started intents but does not launch them, so the intent from the
        // camera tab is used to build a real CamConnectionActivity.
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class, intent).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained after the positive button, so that any startActivity it posts is
        // recorded before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connection).getNextStartedActivity().getAction());
    }

    /**
     * Opens the home screen on its preferences tab and drains the looper, so the version label and
     * the cache entry are in place before a test touches them.
     */
    private MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tab_preference).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void preferencesShowVersionAndClearCacheOnConfirm() throws Exception {
        MainActivity home = openHome();
        TextView version = home.findViewById(R.id.tv_version);
        // The label joins the localized word and the version name with a colon, e.g. "Version:1.7"
        // when the string resource reads "Version".
        assertEquals(home.getString(R.string.version) + ":1.7", version.getText().toString());

        home.findViewById(R.id.sub_use).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String expected = home.getString(R.string.success_clean_cache);
        // Polls for at most 100 rounds of 50 ms, about five seconds, and idles the looper each
        // round so that a toast posted back from the clear can appear.
        for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCacheClearEndsWhenTheScreenIsLeftBeforeIt() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        home.findViewById(R.id.tab_preference).performClick();
        home.findViewById(R.id.sub_use).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Glide starts anew for the clear, and its start waits until the home screen is gone.
        Glide.tearDown();
        // While this lock is held, the confirm tap starts the clear and the activity is paused,
        // stopped and destroyed; Glide can finish starting only after the block ends, so the clear
        // completes after the screen is gone.
        synchronized (Glide.class) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            screen.pause().stop().destroy();
        }
        String expected = home.getString(R.string.success_clean_cache);
        // Success is still expected even though the activity that started the clear has already
        // been destroyed.
        CameraRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheCacheDialogLeavesTheCache() {
        MainActivity home = openHome();
        home.findViewById(R.id.sub_use).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
