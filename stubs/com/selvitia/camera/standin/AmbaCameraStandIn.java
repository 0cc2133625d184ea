// Stand-in for an Amba Wi-Fi camera (the device), for runs and tests where no camera can be had.
// On the address it is given it serves the JSON control socket (7878), the raw file data socket
// (8787) and HTTP (port 80 unless another is given), over a folder that plays the camera's card.
// Start: java -cp <classes>:<gson jar> com.selvitia.camera.standin.AmbaCameraStandIn
//        <address> <sj8pro|a7l|amba12> <card folder> [http port]
package com.selvitia.camera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The families, told apart by the app from the msg 11 reply:
 * <ul>
 * <li>"sj8pro": brand SJCAM, model SJ8PRO (app model SJCAMSJ8PRO). Media in card/DCIM/100MEDIA, listed
 * by msg 2049 and fetched by 1285 over the data socket; HTTP /SD/... is the card, so files and the
 * thumbnails (a video's NAME.THM beside NAME.MP4) are at /SD/DCIM/100MEDIA/. Camera paths /tmp/SD0/...</li>
 * <li>"a7l": chip a7l, api_ver A7LCAM (app model A7LCAM). HTTP / is the card; media listed and fetched
 * at /DCIM/100MEDIA/. Camera paths /tmp/fuse_d/...</li>
 * <li>"amba12": chip a12, brand AMBA, model CAM12 (app model AMBACAM12). HTTP /SD/... is the card;
 * media in card/AMBA/&lt;yyMMdd...&gt;/&lt;HHmmss...&gt; listed at /SD/AMBA/. Camera paths /tmp/SD0/...</li>
 * </ul>
 * Directory listings are rows of {@code <a class="link" href="NAME">} with size and unit spans;
 * files carry Last-Modified. Each control message written is one whole JSON object. A photo taken
 * (msg 769) is stored on the card as a JPEG.
 */
public class AmbaCameraStandIn extends CameraStandIn {
    public static final int CONTROL_PORT = 7878;
    private static final int DATA_PORT = 8787;

    /** Menu settings: cmd, then its options; the first option is the default. */
    private static final String[][] PRO_SETTINGS = {
            {"Resolution", "3840x2160 30P 16:9", "2720x1520 60P 16:9", "2560x1440 60P 16:9",
                    "1920x1080 60P 16:9", "1920x1080 120P 16:9", "1280x720 240P 16:9"},
            {"Loop Recording", "Off", "1 Minutes", "3 Minutes", "5 Minutes"},
            {"Video Lapse", "1 Second", "2 Second", "5 Second", "10 Second", "30 Second", "1 Minutes"},
            {"Video Quality", "High", "Normal", "Low"},
            {"Video_photo Resolution", "12M (4000x3000)", "8M (3264x2448)", "5M (2592x1944)"},
            {"Color Profile", "Vivid", "Flat"},
            {"Image Size", "12M (4000x3000)", "8M (3264x2448)", "5M (2592x1944)"},
            {"Photo ISO", "Auto", "100", "200", "400", "800", "1600"},
            {"Time photo shutter", "1 Second", "2 Second", "5 Second", "10 Second"},
            {"Burst ISO", "Auto", "100", "200", "400"},
            {"Gyro Stabilizer", "Off", "On"},
            {"Encoding", "H.264", "H.265"},
            {"Distortion Correction", "Off", "On"},
            {"Time Stamp", "Off", "Date", "Date/Time"},
            {"Audio", "Off", "On"},
            {"Photo Quality", "Fine", "Normal", "Economy"},
            {"RAW", "Off", "On"},
            {"Volume", "High", "Medium", "Low", "Off"},
            {"Rotate", "Off", "On"}};
    private static final String[][] AMBA_SETTINGS = {
            {"video_resolution", "1920x1080 60P 16:9", "1920x1080 30P 16:9", "1280x720 60P 16:9"},
            {"video_quality", "S.Fine", "Fine", "Normal"},
            {"tl_video_res", "1920x1080 30P 16:9", "1280x720 30P 16:9"},
            {"photo_size", "12M (4000x3000 4:3)", "8M (3264x2448 4:3)", "5M (2592x1944 4:3)"},
            {"auto_power_off", "off", "3 minutes", "5 minutes", "10 minutes"}};

    private final String family;
    private final boolean a7l;
    private final File card;
    private final int httpPort;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> options = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();
    private int lastToken;
    private String mode = "normal_record";
    private long recordStart;
    private boolean inMediaLib;
    private int battery = 100;
    private boolean adapter;
    private String wifiSsid;
    private String wifiPassword;
    private File pending;
    private boolean wrongMd5;

    public AmbaCameraStandIn(String address, String family, File card, int httpPort) throws IOException {
        super(address);
        this.family = family;
        this.a7l = family.equals("a7l");
        this.card = card.getCanonicalFile();
        this.httpPort = httpPort;
        for (String[] setting : family.equals("sj8pro") ? PRO_SETTINGS : AMBA_SETTINGS) {
            options.put(setting[0], Arrays.asList(setting).subList(1, setting.length));
        }
        resetSettings();
        mediaDir().mkdirs();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: AmbaCameraStandIn <address> <sj8pro|a7l|amba12> <card folder> [http port]");
            System.exit(2);
        }
        AmbaCameraStandIn camera = new AmbaCameraStandIn(args[0], args[1], new File(args[2]),
                args.length > 3 ? Integer.parseInt(args[3]) : 80);
        camera.start();
        System.out.println("Amba camera stand-in " + args[1] + " on " + args[0] + ", card " + camera.card);
        // Runs until the app shuts the camera down (msg 12).
        camera.awaitClose();
    }

    @Override
    public void start() throws IOException {
        serve(CONTROL_PORT, this::onControl);
        serve(DATA_PORT, this::onData);
        serve(httpPort, this::onHttp);
    }

    @Override
    public void close() {
        super.close();
        for (Client client : clients) {
            closeQuietly(client.socket);
        }
    }

    public synchronized String getMode() {
        return mode;
    }

    public synchronized String getSetting(String cmd) {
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

    /** The battery as msg 13 reports it: percent, or on external power. */
    public synchronized void setBattery(int percent, boolean onAdapter) {
        battery = percent;
        adapter = onAdapter;
    }

    /** The camera's own mode button: switches the mode and tells the app (msg 7). */
    public void setMode(String newMode) {
        List<String> notices = new ArrayList<>();
        synchronized (this) {
            set("camera_mode", newMode, notices);
        }
        for (String notice : notices) {
            broadcast(noticeOf(notice));
        }
    }

    /** The next file sent over the data socket comes with a wrong MD5, as after a damaged transfer. */
    public synchronized void sendWrongMd5() {
        wrongMd5 = true;
    }

    private static class Client {
        final Socket socket;
        volatile int token;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(JsonObject message) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Splits the app's stream of bare JSON objects by brace matching and answers each one. */
    private void onControl(Socket socket) throws IOException {
        Client client = new Client(socket);
        clients.add(client);
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder message = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            boolean escaped = false;
            int c;
            while ((c = in.read()) != -1) {
                if (depth == 0 && c != '{') {
                    continue;
                }
                message.append((char) c);
                if (inString) {
                    if (escaped) {
                        escaped = false;
                    } else if (c == '\\') {
                        escaped = true;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    onMessage(client, JsonParser.parseString(message.toString()).getAsJsonObject());
                    message.setLength(0);
                }
            }
        } finally {
            clients.remove(client);
        }
    }

    private void onMessage(Client client, JsonObject request) throws IOException {
        int msgId = request.has("msg_id") ? request.get("msg_id").getAsInt() : 0;
        String type = request.has("type") ? request.get("type").getAsString() : "";
        String param = request.has("param") ? request.get("param").getAsString() : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("rval", 0);
        reply.addProperty("msg_id", msgId);
        List<String> notices = new ArrayList<>();
        synchronized (this) {
            if (msgId == 257) {
                if (client.token == 0) {
                    client.token = ++lastToken;
                }
                reply.addProperty("param", client.token);
            } else {
                reply.addProperty("rval", answer(msgId, type, param, reply, notices));
            }
        }
        client.send(reply);
        for (String notice : notices) {
            broadcast(noticeOf(notice));
        }
        if (msgId == 12 && reply.get("rval").getAsInt() == 0) {
            close();
        }
    }

    /** Does what the message asks, fills the reply and returns its rval. */
    private int answer(int msgId, String type, String param, JsonObject reply, List<String> notices) throws IOException {
        switch (msgId) {
            case 11:
                if (a7l) {
                    reply.addProperty("chip", "a7l");
                    reply.addProperty("api_ver", "A7LCAM");
                } else {
                    reply.addProperty("chip", family.equals("sj8pro") ? "h22" : "a12");
                    reply.addProperty("brand", family.equals("sj8pro") ? "SJCAM" : "AMBA");
                    reply.addProperty("model", family.equals("sj8pro") ? "SJ8PRO" : "CAM12");
                    reply.addProperty("firmwareVersion", "1.3.0");
                }
                return 0;
            case 1:
                reply.addProperty("param", inMediaLib ? "phone_app_pic_in" : mode);
                return 0;
            case 2:
                set(type, param, notices);
                return 0;
            case 3: {
                JsonArray all = new JsonArray();
                for (Map.Entry<String, String> value : values.entrySet()) {
                    JsonObject one = new JsonObject();
                    one.addProperty(value.getKey(), value.getValue());
                    all.add(one);
                }
                reply.add("param", all);
                return 0;
            }
            case 9: {
                if (!options.containsKey(param)) {
                    return -13;
                }
                JsonArray list = new JsonArray();
                for (String option : options.get(param)) {
                    list.add(option);
                }
                reply.addProperty("param", param);
                reply.add("options", list);
                return 0;
            }
            case 4:
                format();
                return 0;
            case 12:
                return 0;
            case 13:
                reply.addProperty("type", adapter ? "adapter" : "battery");
                reply.addProperty("param", String.valueOf(battery));
                return 0;
            case 259:
            case 260:
            case 261:
                // Live view start and stop, and the data-socket request; this stand-in streams nothing.
                return 0;
            case 515:
                reply.addProperty("param", recordStart == 0 ? 0 : Math.max(1, (System.currentTimeMillis() - recordStart) / 1000));
                return 0;
            case 513:
            case 514:
                record(msgId == 513, notices);
                return 0;
            case 769:
                if (a7l) {
                    photo();
                    notices.add("start_photo_capture");
                    notices.add("photo_taken");
                } else if (mode.equals("timelapse_photo")) {
                    record(recordStart == 0, notices);
                } else {
                    photo();
                    notices.add("start_" + mode);
                    notices.add("stop_" + mode);
                }
                return 0;
            case 1281: {
                File file = cardFile(param);
                if (file == null || !file.isFile()) {
                    return -26;
                }
                file.delete();
                return 0;
            }
            case 1285: {
                File file = cardFile(param);
                if (file == null || !file.isFile()) {
                    return -26;
                }
                pending = file;
                reply.addProperty("size", file.length());
                return 0;
            }
            case 2049: {
                JsonArray list = new JsonArray();
                for (File file : sorted(mediaDir())) {
                    String name = file.getName();
                    if (!file.isFile() || name.toUpperCase(Locale.US).endsWith(".THM")) {
                        continue;
                    }
                    boolean video = name.endsWith("MP4");
                    list.add(name + "," + (video && thumb(file).isFile() ? "THM" : "") + "," + (video ? "MP4" : "") + "," + file.length());
                }
                reply.add("param", list);
                reply.addProperty("index", 0);
                reply.addProperty("total", 1);
                return 0;
            }
            case 2051:
            case 2052:
                inMediaLib = msgId == 2051;
                return 0;
            case 2055:
                wifiSsid = type;
                wifiPassword = param;
                return 0;
            default:
                return -14;
        }
    }

    private void set(String type, String value, List<String> notices) {
        if (type.equals("camera_mode")) {
            mode = value;
            notices.add(value);
        } else if (type.equals(family.equals("sj8pro") ? "Default Setting" : "default_setting")) {
            resetSettings();
        } else {
            values.put(type, value);
        }
    }

    private void record(boolean start, List<String> notices) {
        recordStart = start ? System.currentTimeMillis() : 0;
        if (a7l) {
            notices.add(start ? "start_video_record" : "video_record_complete");
        } else {
            notices.add((start ? "start_" : "stop_") + (mode.equals("under_water") ? "under_water_video" : mode));
        }
    }

    /** A shot: a JPEG (of a sensor that sees black) on the card, named as the family names its files. */
    private void photo() throws IOException {
        Date now = new Date();
        boolean amba12 = family.equals("amba12");
        File dir = amba12 ? new File(mediaDir(), new SimpleDateFormat("yyMMdd", Locale.US).format(now) + "100") : mediaDir();
        dir.mkdirs();
        String name = new SimpleDateFormat(amba12 ? "HHmmss" : "yyyy_MMdd_HHmmss_", Locale.US).format(now)
                + String.format(Locale.US, "%03d.JPG", sorted(dir).length + 1);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
    }

    private void resetSettings() {
        for (Map.Entry<String, List<String>> option : options.entrySet()) {
            values.put(option.getKey(), option.getValue().get(0));
        }
    }

    private void format() throws IOException {
        for (File file : sorted(card)) {
            try (Stream<Path> tree = Files.walk(file.toPath())) {
                tree.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        mediaDir().mkdirs();
    }

    /** Sends the file that the last 1285 named, then the get_file_complete notice with its MD5. */
    private void onData(Socket socket) throws Exception {
        File file;
        boolean wrong;
        synchronized (this) {
            file = pending;
            pending = null;
            wrong = wrongMd5;
            wrongMd5 = false;
        }
        if (file == null) {
            return;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        long sent = 0;
        try (InputStream in = new FileInputStream(file)) {
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                md5.update(buffer, 0, length);
                sent += length;
            }
            out.flush();
        }
        socket.close();
        if (wrong) {
            md5.update((byte) 0);
        }
        JsonObject bytes = new JsonObject();
        bytes.addProperty("bytes sent", sent);
        JsonObject sum = new JsonObject();
        sum.addProperty("md5sum", String.format("%032x", new BigInteger(1, md5.digest())));
        JsonArray param = new JsonArray();
        param.add(bytes);
        param.add(sum);
        JsonObject notice = noticeOf("get_file_complete");
        notice.add("param", param);
        broadcast(notice);
    }

    /** GET of the card's files and directory listings. */
    private void onHttp(Socket socket) throws IOException {
        String path = requestTarget(socket);
        String root = a7l ? "/" : "/SD/";
        File file = path.startsWith(root) ? new File(card, path.substring(root.length())) : null;
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        if (file == null || !file.exists()) {
            respond(out, "404 Not Found", 0, 0, null);
        } else if (file.isDirectory()) {
            byte[] html = listing(file).getBytes(StandardCharsets.UTF_8);
            respond(out, "200 OK", html.length, 0, new ByteArrayInputStream(html));
        } else {
            try (InputStream body = new FileInputStream(file)) {
                respond(out, "200 OK", file.length(), file.lastModified(), body);
            }
        }
    }

    /** One row per entry, as AmbaCamera's pattern reads them; folders end in "/". */
    private String listing(File dir) {
        StringBuilder html = new StringBuilder("<html><body><table>\n");
        for (File file : sorted(dir)) {
            String name = file.getName() + (file.isDirectory() ? "/" : "");
            String size = "-";
            String unit = "";
            if (file.isFile()) {
                double value = file.length();
                String[] units = {"B", "KB", "MB", "GB"};
                int u = 0;
                while (value >= 1024 && u < units.length - 1) {
                    value /= 1024;
                    u++;
                }
                size = u == 0 ? String.valueOf(file.length()) : String.format(Locale.US, "%.1f", value);
                unit = units[u];
            }
            html.append("<tr><td><a class=\"link\" href=\"").append(name).append("\">").append(name)
                    .append("</a></td><td><span class=\"size\">").append(size).append("</span><span class=\"unit\">")
                    .append(unit).append("</span></td></tr>\n");
        }
        return html.append("</table></body></html>\n").toString();
    }

    private File mediaDir() {
        return new File(card, family.equals("amba12") ? "AMBA" : "DCIM/100MEDIA");
    }

    /** The card file of a camera path (/tmp/SD0/... or, on a7l, /tmp/fuse_d/...). */
    private File cardFile(String path) {
        String root = a7l ? "/tmp/fuse_d/" : "/tmp/SD0/";
        return path.startsWith(root) ? new File(card, path.substring(root.length())) : null;
    }

    /** A video's thumbnail: NAME.THM beside NAME.MP4. */
    private static File thumb(File video) {
        String name = video.getName();
        return new File(video.getParentFile(), name.substring(0, name.length() - 3) + "THM");
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static JsonObject noticeOf(String type) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_id", 7);
        notice.addProperty("type", type);
        return notice;
    }

    private void broadcast(JsonObject notice) {
        for (Client client : clients) {
            if (client.token != 0) {
                try {
                    client.send(notice);
                } catch (IOException e) {
                    closeQuietly(client.socket);
                }
            }
        }
    }
}
