/*
 * Reports a camera connection result: success carries the camera's info model, and failure carries
 * nothing.
 */
package com.selvitia.camera.core.callback;

import com.selvitia.camera.core.CameraInfoModel;

public interface OnConnectionCameraListener {
    /**
     * 连接成功
     */
    void onConnectionToCameraSuccess(CameraInfoModel cameraInfoModel);
    /**
     * 连接失败
     */
    void onConnectionToCameraError();
}
