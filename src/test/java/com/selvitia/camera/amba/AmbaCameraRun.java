package com.selvitia.camera.amba;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.standin.AmbaCameraStandIn;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** Test helper: the Amba camera stand-in of the given family, on the Amba address, its card the folder. */
public class AmbaCameraRun extends CameraRun<AmbaCameraStandIn> {

    public AmbaCameraRun(String family, File card) throws Exception {
        super(SJCamera.AMBAHOST, new AmbaCameraStandIn(SJCamera.AMBAHOST, family, card, 80));
        // Started here, so a connect right after construction finds the camera.
        camera.start();
    }

    /** The camera's control port on the Amba address, for a test that plays the camera itself. */
    public static ServerSocket cameraPort() throws IOException {
        ServerSocket camera = new ServerSocket();
        // Lets a test bind the port again right after an earlier test closed it.
        camera.setReuseAddress(true);
        camera.bind(new InetSocketAddress(SJCamera.AMBAHOST, AmbaCameraStandIn.CONTROL_PORT));
        // accept fails after 5 s instead of hanging when the app never connects.
        camera.setSoTimeout(5000);
        return camera;
    }
}
