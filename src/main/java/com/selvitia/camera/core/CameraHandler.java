/*
 * Moves camera requests onto the thread of the looper it was built on and then calls the matching
 * SJCamera method. It holds the camera only weakly and drops every message once the camera is gone
 * or release has run. Each public method queues one message kind, and handleMessage routes that
 * kind to the camera. Events that share a cmdId are merged, so a newer send replaces one still
 * pending. The battery refresh re-posts itself each time it is handled.
 */
package com.selvitia.camera.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CameraHandler extends Handler {
    public static final int MSG_CAM_EVENT = 1;
    public static final int MSG_CAM_RECORD_TIME = 2;
    public static final int MSG_CAM_REFRESH_BATTERY_STATUS = 3;
    public static final int MSG_CAM_DISCONNECT = 4;
    public static final int MSG_CAM_REFRESH_CONFIG = 5;
    public static final int MSG_CAM_REFRESH_RESOLUTION = 6;

    /**
     * Weak, so a message still queued does not keep the camera alive; handleMessage checks get()
     * for null before every dispatch.
     */
    private WeakReference<SJCamera> mCamera;

    /**
     * Set only by release. Messages queued after release still arrive but are ignored here.
     */
    private boolean isRelease;

    public CameraHandler(SJCamera camera) {
        mCamera = new WeakReference<>(camera);
    }

    public void sendCamEvent(int cmdId) {
        sendCamEvent(cmdId, null, 0);
    }

    public void sendCamEvent(int cmdId, Bundle bundle) {
        sendCamEvent(cmdId, bundle, 0);
    }

    public void sendCamEvent(int cmdId, Bundle bundle, long delay) {
        // Removing the pending event with the same id first means only the newest one runs. For
        // example, two quick sendCamEvent(7, b1) and sendCamEvent(7, b2) calls, with the first not
        // yet handled, deliver only b2.
        removeMessages(MSG_CAM_EVENT, String.valueOf(cmdId).intern());
        Message msg = obtainMessage();
        msg.what = MSG_CAM_EVENT;
        msg.arg1 = cmdId;
        // The id as an interned string in obj is what lets removeMessages match; removal compares
        // obj by reference, and an interned string is the same object for the same id.
        msg.obj = String.valueOf(cmdId).intern();
        // A null bundle is allowed, because Message.getData() creates an empty Bundle on demand,
        // so the camera receives an empty Bundle rather than null.
        msg.setData(bundle);
        sendMessageDelayed(msg, delay);
    }

    public void syncCameraRecordTime(String recordTime) {
        // Only the latest record time matters, so an older value still queued is dropped.
        removeMessages(MSG_CAM_RECORD_TIME);
        Message msg = obtainMessage();
        msg.what = MSG_CAM_RECORD_TIME;
        msg.obj = recordTime;
        sendMessage(msg);
    }

    public void stopRefreshBatteryStatus() {
        removeMessages(MSG_CAM_REFRESH_BATTERY_STATUS);
    }

    public void startRefreshBatteryStatus() {
        // Nothing pending is removed first, so each call starts its own refresh chain;
        // stopRefreshBatteryStatus removes all of them.
        sendEmptyMessage(MSG_CAM_REFRESH_BATTERY_STATUS);
    }

    public void syncCameraLostConnection() {
        sendEmptyMessage(MSG_CAM_DISCONNECT);
    }

    public void syncCameraResolutionChange() {
        sendEmptyMessage(MSG_CAM_REFRESH_RESOLUTION);
    }

    public void syncRefreshConfig() {
        sendEmptyMessage(MSG_CAM_REFRESH_CONFIG);
    }

    public void release() {
        isRelease = true;
        // The null token removes every queued callback and message of this handler.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SJCamera sjCamera = mCamera.get();
        if (sjCamera == null || isRelease) {
            return;
        }
        switch (msg.what) {
            case MSG_CAM_EVENT:
                sjCamera.sendCamEvent(msg.arg1, msg.getData());
                break;
            case MSG_CAM_RECORD_TIME:
                sjCamera.syncCameraRecordTime((String) msg.obj);
                break;
            case MSG_CAM_REFRESH_BATTERY_STATUS:
                sjCamera.refreshBatteryStatus();
                // Rescheduling here keeps the refresh running every SJCamera.BATTERY_STATE_TIME
                // until stopRefreshBatteryStatus or release removes the pending message.
                sendEmptyMessageDelayed(MSG_CAM_REFRESH_BATTERY_STATUS, SJCamera.BATTERY_STATE_TIME);
                break;
            case MSG_CAM_DISCONNECT:
                sjCamera.syncCameraLostConnection();
                break;
            case MSG_CAM_REFRESH_RESOLUTION:
                sjCamera.syncCameraResolutionChange();
                break;
            case MSG_CAM_REFRESH_CONFIG:
                sjCamera.syncRefreshCameraConfig();
                break;
        }
    }
}
