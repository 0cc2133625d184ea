package com.selvitia.camera.amba;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.standin.AmbaCameraStandIn;

import java.io.File;

/** Test helper: the Amba camera stand-in of the given family, on the Amba address, its card the folder. */
public class AmbaCameraRun extends CameraRun<AmbaCameraStandIn> {

    public AmbaCameraRun(String family, File card) throws Exception {
        super(SJCamera.AMBAHOST, new AmbaCameraStandIn(SJCamera.AMBAHOST, family, card, 80));
        camera.start();
    }
}
