package com.selvitia.camera.ly;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.standin.LYCameraStandIn;

import java.io.File;

/** Test helper: the LY camera stand-in of the given model, on the LY address, its card the folder. */
public class LYCameraRun extends CameraRun<LYCameraStandIn> {

    public LYCameraRun(String model, File card) throws Exception {
        // The camera runs at LYHOST on port 80 and is started here, so callers can connect right
        // away.
        super(SJCamera.LYHOST, new LYCameraStandIn(SJCamera.LYHOST, model, card, 80));
        camera.start();
    }
}
