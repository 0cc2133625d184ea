package com.selvitia.camera.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetUtils {

    /**
     * Turns the phone's Wi-Fi off, e.g. after the camera that served it has been powered down.
     * Android 10 and later ignore this for apps targeting them.
     */
    public static void shutdownWifi(Context context) {
        // Taken from the application context, which lives with the process rather than one screen.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
    }
}
