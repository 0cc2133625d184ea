// Stand-in for an LY Wi-Fi camera (the device), for runs and tests where no camera can be had.
// On the address it is given it serves HTTP (port 80 unless another is given): the command
// interface /?custom=1&cmd=N[&par=V|&str=S] with XML replies, and a folder that plays the
// camera's card (DCIM/MOVIE/ and DCIM/PHOTO/ listings, files, thumbnails); on port 3333 it pushes
// the camera's events to the app.
// Start: java -cp <classes> com.selvitia.camera.standin.LYCameraStandIn
//        <address> <sj8air|sj9> <card folder> [http port]
package com.selvitia.camera.standin;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The models, told apart by the app from the version (cmd 3012, "chip-model-firmware"):
 * "sj8air" (658-SJ8AIR, which the app shows on its old control screen) and "sj9" (683-SJ9, its
 * new one). Both have the same settings, each an option index (cmd 3014 lists them all), and the
 * modes 0 photo, 1 video, 2 playback, 3 video lapse and 4 photo lapse. Every reply is a
 * {@code <Function>} element echoing the command in {@code <Cmd>}, with {@code <Status>} 0 when
 * done (for cmd 3016 the mode), and {@code <Value>} or {@code <String>} where there is an answer.
 * The pushes on port 3333 are elements of the same shape: cmd 3020 with the action as status
 * (video 8/9, video lapse 1/2 and photo lapse 10/11 started/stopped, 7 mode changed) and, while
 * recording, cmd 2020 with the seconds recorded, once a second. Photos are stored on the card in
 * DCIM/PHOTO, videos in DCIM/MOVIE when they stop; the app names files A:\DCIM\... (cmd 4003).
 */
public class LYCameraStandIn extends CameraStandIn {
    public static final int EVENT_PORT = 3333;
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";

    /** Setting cmd and its number of options; option 0 is the default. */
    private static final int[][] SETTINGS = {{2002, 4}, {2003, 4}, {2004, 4}, {2007, 2}, {1002, 3}, {1003, 4}, {1004, 3}, {1005, 4}};
    /** Pushed actions (cmd 3020) of the recording modes: mode, started, stopped. */
    private static final int[][] RECORDINGS = {{1, 8, 9}, {3, 1, 2}, {4, 10, 11}};

    private final File card;
    private final int httpPort;
    private final List<Socket> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> values = new LinkedHashMap<>();
    private String version;
    private int deviceId;
    private int mode = 1;
    private long recordStart;
    private int battery = 3;
    private boolean cardIn = true;
    private String wifiSsid;
    private String wifiPassword;
    private final Map<Integer, String> pending = new HashMap<>();

    public LYCameraStandIn(String address, String model, File card, int httpPort) throws IOException {
        super(address);
        this.version = model.equals("sj9") ? "683-SJ9-V1.0.2" : "658-SJ8AIR-V1.3.1";
        this.card = card.getCanonicalFile();
        this.httpPort = httpPort;
        resetSettings();
        new File(this.card, "DCIM/MOVIE").mkdirs();
        new File(this.card, "DCIM/PHOTO").mkdirs();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: LYCameraStandIn <address> <sj8air|sj9> <card folder> [http port]");
            System.exit(2);
        }
        LYCameraStandIn camera = new LYCameraStandIn(args[0], args[1], new File(args[2]),
                args.length > 3 ? Integer.parseInt(args[3]) : 80);
        camera.start();
        System.out.println("LY camera stand-in " + camera.version + " on " + args[0] + ", card " + camera.card);
        // Runs until the app shuts the camera down (cmd 3007).
        camera.awaitClose();
    }

    @Override
    public void start() throws IOException {
        serve(httpPort, this::onHttp);
        serve(EVENT_PORT, this::onListener);
    }

    @Override
    public void close() {
        super.close();
        for (Socket socket : listeners) {
            closeQuietly(socket);
        }
    }

    public synchronized int getMode() {
        return mode;
    }

    /** The option index the setting holds. */
    public synchronized int getSetting(int cmd) {
        return values.get(cmd);
    }

    public synchronized boolean isRecording() {
        return recordStart != 0;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    /** The battery level as cmd 3019 reports it. */
    public synchronized void setBattery(int level) {
        battery = level;
    }

    /** Without a card the camera refuses to shoot. */
    public synchronized void setCardIn(boolean in) {
        cardIn = in;
    }

    /** Another firmware: the version text of cmd 3012 and the device id of cmd 3027. */
    public synchronized void setVersion(String version, int deviceId) {
        this.version = version;
        this.deviceId = deviceId;
    }

    /** The camera's own shutter button: shoots in the current mode and tells the app. */
    public void pressShutter() throws IOException {
        synchronized (this) {
            shoot(recordStart == 0);
        }
    }

    /** Keeps the app's event connection until the app closes it. */
    private void onListener(Socket socket) throws IOException {
        listeners.add(socket);
        try {
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
                // The app sends nothing.
            }
        } finally {
            listeners.remove(socket);
        }
    }

    private void push(int cmd, int status) {
        byte[] push = reply(cmd, status, "").getBytes(StandardCharsets.UTF_8);
        for (Socket socket : listeners) {
            try {
                synchronized (socket) {
                    socket.getOutputStream().write(push);
                    socket.getOutputStream().flush();
                }
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
    }

    private static String reply(int cmd, int status, String more) {
        return XML + "<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n" + more + "</Function>\n";
    }

    private void onHttp(Socket socket) throws IOException {
        String target = requestTarget(socket);
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        int query = target.indexOf('?');
        Map<String, String> args = new HashMap<>();
        for (String pair : query < 0 ? new String[0] : target.substring(query + 1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                args.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String path = query < 0 ? target : target.substring(0, query);
        File file = new File(card, URLDecoder.decode(path, "UTF-8"));
        int cmd = args.containsKey("cmd") ? Integer.parseInt(args.get("cmd")) : 0;
        if (cmd == 4001 && file.isFile()) {
            byte[] thumb = thumbnail(file);
            respond(out, "200 OK", thumb.length, 0, new ByteArrayInputStream(thumb));
        } else if (cmd != 0) {
            byte[] xml;
            synchronized (this) {
                xml = answer(cmd, args.get("par"), args.get("str")).getBytes(StandardCharsets.UTF_8);
            }
            respond(out, "200 OK", xml.length, 0, new ByteArrayInputStream(xml));
            if (cmd == 3007) {
                close();
            }
        } else if (file.isDirectory() && path.endsWith("/")) {
            byte[] html = listing(path, file).getBytes(StandardCharsets.UTF_8);
            respond(out, "200 OK", html.length, 0, new ByteArrayInputStream(html));
        } else if (file.isFile()) {
            try (InputStream body = new FileInputStream(file)) {
                respond(out, "200 OK", file.length(), file.lastModified(), body);
            }
        } else {
            respond(out, "404 Not Found", 0, 0, null);
        }
    }

    /** Does what the command asks and returns the reply. */
    private String answer(int cmd, String par, String str) throws IOException {
        int status = 0;
        String more = "";
        switch (cmd) {
            case 3012:
                more = "<String>" + version + "</String>\n";
                break;
            case 3027:
                more = "<Value>" + deviceId + "</Value>\n";
                break;
            case 3016:
                status = mode;
                break;
            case 2016:
            case 3019:
                more = "<Value>" + (cmd == 3019 ? battery : recordStart == 0 ? 0 : (System.currentTimeMillis() - recordStart) / 1000) + "</Value>\n";
                break;
            case 3014:
                StringBuilder all = new StringBuilder();
                for (Map.Entry<Integer, Integer> value : values.entrySet()) {
                    all.append("<Cmd>").append(value.getKey()).append("</Cmd>\n<Status>").append(value.getValue()).append("</Status>\n");
                }
                more = all.toString();
                break;
            case 3001:
                int newMode = Integer.parseInt(par);
                if (newMode < 0 || newMode > 4 || recordStart != 0) {
                    status = -1;
                } else if (newMode != mode) {
                    mode = newMode;
                    push(3020, 7);
                }
                break;
            case 1001:
            case 2001:
                if (!cardIn || (cmd == 1001) != (mode == 0 || mode == 4)) {
                    status = -1;
                } else {
                    shoot(cmd == 1001 ? recordStart == 0 : "1".equals(par));
                }
                break;
            case 2015:
            case 3005:
            case 3006:
                // Live view on, date and time: nothing this stand-in keeps.
                break;
            case 3003:
            case 3004:
                pending.put(cmd, str);
                break;
            case 3021:
                wifiSsid = pending.get(3003);
                wifiPassword = pending.get(3004);
                break;
            case 3007:
                recordStart = 0;
                break;
            case 3010:
                for (String dir : new String[]{"DCIM/MOVIE", "DCIM/PHOTO"}) {
                    for (File file : sorted(new File(card, dir))) {
                        Files.delete(file.toPath());
                    }
                }
                break;
            case 3011:
                resetSettings();
                break;
            case 4003:
                File file = str == null || !str.startsWith("A:\\") ? null : new File(card, str.substring(3).replace('\\', '/'));
                status = file != null && file.isFile() && file.delete() ? 0 : -1;
                break;
            default:
                Integer options = null;
                for (int[] setting : SETTINGS) {
                    if (setting[0] == cmd) options = setting[1];
                }
                int option = par == null || !par.matches("\\d+") ? -1 : Integer.parseInt(par);
                if (options == null || option >= options) {
                    status = -1;
                } else {
                    values.put(cmd, option);
                }
        }
        return reply(cmd, status, more);
    }

    /** Starts or stops what the mode shoots; a photo in mode 0. */
    private void shoot(boolean start) throws IOException {
        String now = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(new Date());
        if (mode == 0 || (mode == 4 && start)) {
            File photo = new File(card, String.format(Locale.US, "DCIM/PHOTO/%s_%03d.JPG", now, sorted(new File(card, "DCIM/PHOTO")).length + 1));
            // Every photo is the same all-black 640x480 JPEG, where a camera saves what its sensor
            // sees.
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        for (int[] recording : RECORDINGS) {
            if (recording[0] != mode || start == (recordStart != 0)) continue;
            if (!start && mode != 4) {
                File video = new File(card, String.format(Locale.US, "DCIM/MOVIE/%s_%03d.MP4", now, sorted(new File(card, "DCIM/MOVIE")).length + 1));
                // The video holds only zero bytes, one per millisecond recorded plus one, so 2.5 s
                // gives 2501 bytes. It has a size that grows with length, but unlike a camera's
                // MP4 it cannot be played.
                Files.write(video.toPath(), new byte[(int) (System.currentTimeMillis() - recordStart) + 1]);
            }
            final long session = start ? System.currentTimeMillis() : 0;
            recordStart = session;
            push(3020, start ? recording[1] : recording[2]);
            if (start) {
                thread(() -> tick(session));
            }
        }
    }

    /** While the recording that started at session runs: its seconds, once a second (cmd 2020). */
    private void tick(long session) {
        for (int seconds = 1; ; seconds++) {
            try {
                Thread.sleep(Math.max(0, session + seconds * 1000L - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (recordStart != session) return;
                push(2020, seconds);
            }
        }
    }

    private void resetSettings() {
        for (int[] setting : SETTINGS) {
            values.put(setting[0], 0);
        }
    }

    /** A 160x120 JPEG of a photo; of a video, of its first frame (a sensor that sees black). */
    private static byte[] thumbnail(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        BufferedImage thumb = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        if (image != null) {
            thumb.getGraphics().drawImage(image, 0, 0, 160, 120, null);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** A row per file, as LYCamera's pattern reads them: link, name, size, time, remove link. */
    private static String listing(String path, File dir) {
        StringBuilder html = new StringBuilder("<html><body><table>\n");
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        for (File file : sorted(dir)) {
            String link = path + file.getName();
            html.append("<tr><td><a href=\"").append(link).append("\"><b>").append(file.getName()).append("</b></a>")
                    .append("<td align=right>").append((file.length() + 1023) / 1024).append("KB")
                    .append("<td align=right>").append(time.format(new Date(file.lastModified())))
                    .append("<td align=right><a href=\"").append(link).append("?del=1\">Remove</a>\n");
        }
        return html.append("</table></body></html>\n").toString();
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
