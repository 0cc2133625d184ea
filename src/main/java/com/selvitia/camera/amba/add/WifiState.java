package com.selvitia.camera.amba.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the phone's Wi-Fi connection and tells the listener when it is made (true, with the
 * network's SSID) or lost (false). States in between are not reported.
 */
public class WifiState {

    public interface WifiStateListener {
        void onWifiStateChange(boolean open, String ssid);
    }

    private final Context mContext;
    private WifiStateListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Without a listener the broadcast is ignored, and a broadcast without network info is
            // skipped.
            if (info == null || mListener == null) return;
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                // getExtraInfo is passed on as reported, without any change.
                mListener.onWifiStateChange(true, info.getExtraInfo());
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                mListener.onWifiStateChange(false, null);
            }
        }
    };

    public WifiState(Context context) {
        // The application context keeps the receiver from holding an activity, but unListener must
        // still be called to unregister it.
        mContext = context.getApplicationContext();
    }

    public void listener(WifiStateListener listener) {
        // The receiver is registered only while no listener is set. A later call just swaps the
        // listener, so it is never registered twice.
        if (mListener == null) {
            mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
        mListener = listener;
    }

    /**
     * Stops watching; harmless when listener was never called.
     */
    public void unListener() {
        // A null listener means nothing is registered, so unregisterReceiver, which throws for an
        // unknown receiver, is not reached.
        if (mListener != null) {
            mContext.unregisterReceiver(mReceiver);
            mListener = null;
        }
    }
}
