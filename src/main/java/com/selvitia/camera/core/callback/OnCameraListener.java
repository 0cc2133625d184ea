package com.selvitia.camera.core.callback;

import android.os.Bundle;

/**
 * 相机状态监听器，用于监听相机状态改变
 */

public interface OnCameraListener {
    /**
     * Callbacks for camera state changes; event identifies the change and extras carries its
     * data.
     */
    void onCameraEvent(int event, Bundle extras);
    void onCameraBatteryChange(int level);
    void onCameraRecordTime(String recordTime);
    void onCameraModeChange();
    void onCameraResolutionChange();
    void onCameraLostConnection();
}
