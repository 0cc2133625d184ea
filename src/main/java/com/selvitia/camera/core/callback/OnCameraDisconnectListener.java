/*
 * Single no-argument callback that notifies the listener of a camera disconnect.
 */
package com.selvitia.camera.core.callback;

public interface OnCameraDisconnectListener {
    void onCameraDisconnectListener();
}
