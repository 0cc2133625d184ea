package com.selvitia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.widget.CamSettingItemWidget;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test helper: a camera stand-in running on this machine (the address the family's setting gives),
 * the phone on its Wi-Fi, and the app connected to it from the home screen as a user does.
 */
public class CameraRun<C extends Closeable> implements Closeable {

    public final C camera;

    public CameraRun(String host, C camera) throws IOException {
        // Joined in the constructor, so every screen started later sees the phone on the host's
        // Wi-Fi.
        joinWifi(host);
        this.camera = camera;
    }

    /** Puts the phone on the Wi-Fi whose DHCP server is the given host. */
    public static void joinWifi(String host) throws IOException {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The host must be IPv4: four address bytes.
        byte[] a = InetAddress.getByName(host).getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The phone's own address is set to the host as well.
        shadowOf(info).setInetAddress(InetAddress.getByName(host));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** From the home screen, opens the connection screen and connects; returns the next screen. */
    public static Activity connect() throws Exception {
        return connect(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static Activity connect(Activity home) throws Exception {
        CamConnectionActivity connection = connectionScreen(home);
        connection.findViewById(R.id.btn_connrction).performClick();
        // Waits up to 20 s for the connection screen to start the next one, then builds it.
        return start(waitFor(() -> shadowOf(connection).getNextStartedActivity()));
    }

    /** From the home screen, opens the connection screen. */
    public static CamConnectionActivity connectionScreen(Activity home) {
        home.findViewById(R.id.tab_camera).performClick();
        // The tap only records the start; the connection screen is built from that intent.
        return Robolectric.buildActivity(CamConnectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Whether nothing answers on the port of the host any more, as when the camera is off. */
    public static boolean isOff(String host, int port) {
        // Any IOException, a refused connection included, counts as off.
        try (Socket socket = new Socket(host, port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; a missing class throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the new activity posted while being set up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The resource that the image view shows. */
    public static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false (20 s at most);
     * the phone's clock moves on with the wait, so that delayed work runs too.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Each round sleeps 20 ms and moves the looper clock 20 ms, keeping it near wall time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            T value = condition.call();
            // Any other value, e.g. an Intent or TRUE, ends the wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out");
    }

    /** The settings screen's row of the given title, laid out as shown. */
    public static CamSettingItemWidget settingRow(Activity settings, String title) {
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolled and laid out at 1080x1920 so the row at i has a view holder.
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // Rows without cw_item give null and are passed over.
            CamSettingItemWidget row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cw_item);
            if (row != null && title.equals(row.getTvTitle().getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Override
    public void close() throws IOException {
        SJCamManager.release();
        camera.close();
    }
}
