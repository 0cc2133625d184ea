/*
 * Single no-argument callback fired once the camera configuration has been refreshed.
 */
package com.selvitia.camera.core.callback;

public interface OnRefreshCameraConfigListener {
    /**
     * 刷新配置成功
     */
    void onRefreshCameraConfig();
}
