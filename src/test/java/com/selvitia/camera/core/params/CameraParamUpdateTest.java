/*
 * Checks the camera-settings update that the app starts at launch. setUp builds a modified copy of
 * an asset settings file, serves it from a local server on port 80, and tearDown closes that
 * server. Tests start the launcher as the system does, wait until SharedPreferences
 * "camera_params" holds the entry, and then check the control and settings screens of a connected
 * camera. Other tests parse a German-language file under a German locale, and check that a quick
 * relaunch or a launch without network makes no second request. mSaved and mServer are shared by
 * all the tests.
 */
package com.selvitia.camera.core.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.R;
import com.selvitia.camera.amba.AmbaCameraRun;
import com.selvitia.camera.standin.CameraParamServerStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The camera-settings update that the app starts at its launch: the server stand-in serves a
 * changed SJ8 Pro settings file, and the screens of a connected SJ8 Pro show the change.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraParamUpdateTest {

    /**
     * Holds the served settings file and, in the first test, the camera's card folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The app stores fetched settings here under the file name; tests wait on it, read it and
     * clear it.
     */
    private final SharedPreferences mSaved = mApp.getSharedPreferences("camera_params", Context.MODE_PRIVATE);
    private CameraParamServerStandIn mServer;

    @Before
    public void setUp() throws Exception {
        // The SJ8 Pro's settings with the loop recording renamed and the 4K label changed.
        String params;
        try (InputStream in = mApp.getAssets().open("caparams/SJCAMSJ8PRO")) {
            params = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Both replacements need the asset's exact text and spacing; if that text differs, replace
        // changes nothing and only the later assertions fail.
        params = params.replace("\"Loop Recording\",\n              \"orderNo\"", "\"Loop Video\",\n              \"orderNo\"")
                .replace("\"3840x2160 30P 16:9\"", "\"4K 30P\"");
        Files.write(folder.newFile("SJCAMSJ8PRO").toPath(), params.getBytes(StandardCharsets.UTF_8));
        // The host comes from the "camera.params.host" system property; the server answers on port
        // 80 from the folder's files.
        mServer = new CameraParamServerStandIn(URI.create(System.getProperty("camera.params.host")).getHost(), folder.getRoot(), 80);
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    /** Starts the launcher as the system does; returns the screen it opens after the splash. */
    private Activity launch() throws Exception {
        // The looper is idled by one second of clock before reading the next started activity, so
        // the splash's own start of the next screen has run.
        Activity splash = CameraRun.start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return CameraRun.start(shadowOf(splash).getNextStartedActivity());
    }

    private static List<String> titles(RecyclerView list) {
        // A 20000-pixel height lets every row be laid out at once; only children that have a
        // tv_title are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void updateAtLaunchReachesTheControlAndSettingsScreens() throws Exception {
        Activity home = launch();
        CameraRun.waitFor(() -> mSaved.contains("SJCAMSJ8PRO"));
        // Exactly one request is made for the launch.
        assertEquals(1, mServer.getRequests());
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", folder.newFolder("card"))) {
            Activity control = AmbaCameraRun.connect(home);
            // Waits for the changed "4K 30P" label and the quick-setting button, so the connect
            // has finished using the updated file.
            CameraRun.waitFor(() -> "4K 30P".equals(((TextView) control.findViewById(R.id.tv_size)).getText().toString())
                    && control.findViewById(R.id.iv_quicksetting).isEnabled());
            control.findViewById(R.id.iv_setting).performClick();
            Activity settings = CameraRun.start(shadowOf(control).getNextStartedActivity());
            List<String> titles = titles(settings.findViewById(R.id.rv_settings));
            // titles.toString() is the failure message, so a failure prints the titles that were
            // found.
            assertTrue(titles.toString(), titles.contains("Loop Video"));
        }
    }

    @Test
    public void settingsInThePhoneLanguageAloneGiveEveryCategory() throws Exception {
        String params;
        try (InputStream in = mApp.getAssets().open("caparams/SJCAMSJ8PRO")) {
            // Only the file's Language is changed to "de"; it is saved directly into the
            // preferences, with no server request.
            params = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"Language\": \"en\"", "\"Language\": \"de\"");
        }
        mSaved.edit().putString("SJCAMSJ8PRO", params).commit();
        Locale phone = Locale.getDefault();
        // Restored in finally, so a failure here cannot leave later tests in a German locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            CameraParamPresenter presenter = new CameraParamPresenter(mApp);
            // The German file alone must give 12 categories.
            assertEquals(12, presenter.parseCameraParamsv2(presenter.getParams("SJCAMSJ8PRO")).size());
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void aLaunchWithinTenMinutesOrWithoutNetworkAsksNothing() throws Exception {
        launch();
        CameraRun.waitFor(() -> mSaved.contains("SJCAMSJ8PRO"));
        launch();
        // The 300 ms pause gives any background request time to reach the server; a count still at
        // 1 means the second launch asked nothing.
        Thread.sleep(300);
        assertEquals(1, mServer.getRequests());

        // The saved entries are cleared first, so the empty entry checked at the end shows this
        // launch fetched nothing.
        mSaved.edit().clear().commit();
        ConnectivityManager network = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            // Each known network type is marked DISCONNECTED before the next launch.
            shadowOf(network).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        launch();
        Thread.sleep(300);
        assertEquals(1, mServer.getRequests());
        // The assets' settings stand.
        CameraParamModel model = new CameraParamPresenter(mApp).getParams("SJCAMSJ8PRO");
        // The second sub item of the first parameter still has the asset's "Loop Recording" title,
        // not "Loop Video".
        assertEquals("Loop Recording", model.getParams().get(0).getParamSubItem().get(1).getTitle());
        assertNull(mSaved.getString("SJCAMSJ8PRO", null));
    }
}
