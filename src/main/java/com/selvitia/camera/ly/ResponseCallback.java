package com.selvitia.camera.ly;

import com.selvitia.camera.core.ResponseQueue;

/**
 * Receives every reply to an asynchronous LY command, after the command's own listener.
 */
public interface ResponseCallback extends ResponseQueue.OnResponseCallback<LYCamResponse> {
}
