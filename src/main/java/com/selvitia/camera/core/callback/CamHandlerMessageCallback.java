/*
 * Receives a handler Message together with the camera it concerns.
 */
package com.selvitia.camera.core.callback;

import android.os.Message;

import com.selvitia.camera.core.SJCamera;

public interface CamHandlerMessageCallback {
    void camHandlerMessage(SJCamera camera, Message msg);
}
