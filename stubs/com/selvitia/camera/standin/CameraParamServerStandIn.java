// Stand-in for the camera-settings server that CameraParamPresenter.checkParam asks, for runs and
// tests where that server can't be had. It answers GET /api/driver/sync?synctime=<seconds> with the
// JSON array of the camera-settings files it is given (a folder, one file per model, in the shape
// of assets/caparams) that changed after synctime, by their last-modified time; [] when none.
// Start: java -cp <classes> com.selvitia.camera.standin.CameraParamServerStandIn <address> <folder> [port]
package com.selvitia.camera.standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraParamServerStandIn extends CameraStandIn {
    private static final Pattern SYNC = Pattern.compile("/api/driver/sync\\?(?:.*&)?synctime=(\\d+).*");

    private final File folder;
    private final int port;
    private int requests;

    public CameraParamServerStandIn(String address, File folder, int port) throws IOException {
        super(address);
        this.folder = folder;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CameraParamServerStandIn <address> <folder> [port]");
            System.exit(2);
        }
        CameraParamServerStandIn server = new CameraParamServerStandIn(args[0], new File(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : 80);
        server.start();
        System.out.println("Camera-settings server stand-in on " + args[0] + ", files in " + server.folder);
        server.awaitClose();
    }

    @Override
    public void start() throws IOException {
        serve(port, this::onHttp);
    }

    /** How many sync requests have been answered. */
    public synchronized int getRequests() {
        return requests;
    }

    private void onHttp(Socket socket) throws IOException {
        Matcher sync = SYNC.matcher(requestTarget(socket));
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        if (!sync.matches()) {
            respond(out, "404 Not Found", 0, 0, null);
            return;
        }
        long since = Long.parseLong(sync.group(1));
        StringJoiner changed = new StringJoiner(",", "[", "]");
        File[] files = folder.listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            if (file.lastModified() / 1000 > since) {
                changed.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        synchronized (this) {
            requests++;
        }
        byte[] body = changed.toString().getBytes(StandardCharsets.UTF_8);
        respond(out, "200 OK", body.length, 0, new ByteArrayInputStream(body));
    }
}
