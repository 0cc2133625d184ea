package com.selvitia.camera.allwinner;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.standin.AllwinnerCameraStandIn;

import java.io.File;

/** Test helper: the Allwinner camera stand-in on the Allwinner address, its card the folder. */
public class AllwinnerCameraRun extends CameraRun<AllwinnerCameraStandIn> {

    /**
     * Starts the camera on the Allwinner host, with the folder as its card; the run must be closed
     * afterwards.
     */
    public AllwinnerCameraRun(File card) throws Exception {
        super(SJCamera.ALLWINNERHOST, new AllwinnerCameraStandIn(SJCamera.ALLWINNERHOST, card));
        camera.start();
    }
}
