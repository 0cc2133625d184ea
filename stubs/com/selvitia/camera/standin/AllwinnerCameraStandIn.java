// Stand-in for an Allwinner Wi-Fi camera (the device), for runs and tests where no camera can be
// had. On the address it is given it answers the SDK bridge stand-in (UNJni) on port 32100 in the
// frame format described at the top of UNJni.java, and serves HTTP (port 80) over a folder that
// plays the camera's card, mounted at /mnt/extsd (photos in photo/, videos in video/, their
// thumbnails in video/.thumb/). It presents the model OnepaaP4plus.
// Start: java -cp <classes> com.selvitia.camera.standin.AllwinnerCameraStandIn <address> <card folder>
package com.selvitia.camera.standin;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
 * A connect must give the camera's uid and its password (12345 unless set); a wrong one is refused
 * (12290). Each IOCTRL request is then answered with its type + 1, the payload little-endian ints
 * as UNIOCtrlDefs reads them: a state (0 = done) for commands, and the structures of the record
 * state, net config, card capacity, battery and file list. The file list comes as pages of at most
 * {@link #PAGE_ENTRIES} "path:size;" entries. Settings are kept by their codes, their values the
 * option positions; the camera says by itself when its card goes in or out (41050 / 41051) and when
 * its own button starts or stops a recording (41023).
 */
public class AllwinnerCameraStandIn extends CameraStandIn {
    public static final int PORT = 32100;
    private static final String UID = "AWSTANDIN-000001";
    public static final String MODEL = "OnepaaP4plus";
    private static final int PAGE_ENTRIES = 8;
    private static final String MOUNT = "/mnt/extsd/";

    /** Setting codes, in the order of the net config's fields. */
    private static final int[] SETTINGS = {40961, 40963, 40965, 40967, 40969, 40973, 40989, 41028,
            41034, 41036, 41038, 41040, 41042, 41046, 41048};
    /** Sub-modes that exclude each other: one set above 0 clears the others of its group. */
    private static final int[][] EXCLUSIVE = {{40963, 41028}, {41036, 41038, 41048}};
    private static final int LAPSE_PHOTO = 41038;
    private static final int MOTION_PHOTO = 41048;

    private final File card;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> values = new LinkedHashMap<>();
    private String password = "12345";
    private boolean cardIn = true;
    private long recordStart;
    private boolean capturing;
    private long clockOffset;
    private int battery = 1;
    private int sequence;
    private String wifiSsid;
    private String wifiPassword;

    public AllwinnerCameraStandIn(String address, File card) throws IOException {
        super(address);
        this.card = card.getCanonicalFile();
        for (int code : SETTINGS) {
            values.put(code, 0);
        }
        dir("photo").mkdirs();
        dir("video").mkdirs();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: AllwinnerCameraStandIn <address> <card folder>");
            System.exit(2);
        }
        AllwinnerCameraStandIn camera = new AllwinnerCameraStandIn(args[0], new File(args[1]));
        camera.start();
        System.out.println("Allwinner camera stand-in " + MODEL + " on " + args[0] + ", card " + camera.card);
        // Runs until the app shuts the camera down (41074).
        camera.awaitClose();
    }

    @Override
    public void start() throws IOException {
        serve(PORT, this::onControl);
        serve(80, this::onHttp);
    }

    @Override
    public void close() {
        super.close();
        for (Session session : sessions) {
            closeQuietly(session.socket);
        }
    }

    public synchronized int getSetting(int code) {
        return values.get(code);
    }

    /** A setting changed on the camera itself, before the app reads the config. */
    public synchronized void setSetting(int code, int value) {
        set(code, value);
    }

    public synchronized boolean isRecording() {
        return recordStart != 0;
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    /** The device password a connect must give. */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /** The battery as 41073 reports it: 1 (full) to 4 (low), 5 on the charger. */
    public synchronized void setBattery(int code) {
        battery = code;
    }

    /** The card goes in or out; the camera tells the app. */
    public void setCard(boolean in) {
        synchronized (this) {
            cardIn = in;
        }
        broadcast(in ? 41050 : 41051, new byte[0]);
    }

    /** The camera's own record button; the camera tells the app its record state. */
    public void record(boolean start) throws IOException {
        byte[] state;
        synchronized (this) {
            record(start, false);
            state = recordState();
        }
        broadcast(41023, state);
    }

    private static class Session {
        final Socket socket;
        volatile boolean connected;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, byte[] data) throws IOException {
            byte[] frame = le(8 + data.length).putInt(type).putInt(data.length).put(data).array();
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    private void onControl(Socket socket) throws IOException {
        Session session = new Session(socket);
        sessions.add(session);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[8];
            while (true) {
                in.readFully(header);
                ByteBuffer head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int type = head.getInt();
                byte[] data = new byte[head.getInt()];
                in.readFully(data);
                onMessage(session, type, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
            }
        } finally {
            sessions.remove(session);
        }
    }

    private void onMessage(Session session, int type, ByteBuffer data) throws IOException {
        if (type == 12321) {
            session.send(12322, UID.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (type == 12288) {
            String[] login = new String(data.array(), StandardCharsets.UTF_8).split("\n", 2);
            synchronized (this) {
                session.connected = login.length == 2 && login[0].equals(UID) && login[1].equals(password);
            }
            session.send(session.connected ? 12289 : 12290, new byte[0]);
            return;
        }
        if (!session.connected) {
            return;
        }
        if (type == 40997) {
            for (byte[] page : fileList()) {
                session.send(40998, page);
            }
            return;
        }
        if (type == 41074) {
            close();
            return;
        }
        byte[] reply;
        synchronized (this) {
            reply = answer(type, data);
        }
        session.send(type + 1, reply);
    }

    /** Does what the message asks and returns the reply's payload. */
    private byte[] answer(int type, ByteBuffer data) throws IOException {
        switch (type) {
            case 41012: {
                ByteBuffer config = le(96);
                for (int code : SETTINGS) {
                    config.putInt(values.get(code));
                }
                config.putInt(recordStart != 0 ? 1 : 0);
                config.put((MODEL + "-V1.0.2").getBytes(StandardCharsets.UTF_8));
                return config.array();
            }
            case 41022:
                return recordState();
            case 41002: {
                long total = cardIn ? 30436 : 0;
                long used = cardIn ? (used(card) + (1 << 20) - 1) >> 20 : 0;
                return le(8).putInt((int) total).putInt((int) (total - used)).array();
            }
            case 41072:
                return state(battery);
            case 40977: {
                Calendar clock = Calendar.getInstance();
                clock.set(data.getInt(0), data.getInt(4) - 1, data.getInt(8), data.getInt(12), data.getInt(16), data.getInt(20));
                clockOffset = clock.getTimeInMillis() - System.currentTimeMillis();
                return state(0);
            }
            case 41016:
                return state(cardIn ? shoot(data.getInt(0) == 1) : -1);
            case 41018:
            case 41030:
                return state(cardIn ? record(data.getInt(0) == 1, type == 41030) : -1);
            case 41004: {
                File file = cardFile(text(data, 256));
                boolean deleted = file != null && file.isFile() && file.delete();
                if (deleted) thumb(file).delete();
                return state(deleted ? 0 : -1);
            }
            case 41032: {
                File video = cardFile(text(data, 256));
                if (video == null || !video.isFile()) return state(-1);
                File thumb = thumb(video);
                thumb.getParentFile().mkdirs();
                if (!thumb.isFile()) ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "bmp", thumb);
                return state(0);
            }
            case 41009:
                wifiSsid = text(data, 32);
                data.position(32);
                wifiPassword = text(data, 64);
                return state(0);
            case 40991:
                format();
                return state(0);
            case 41044:
                for (int code : SETTINGS) {
                    values.put(code, 0);
                }
                return state(0);
            default:
                if (!values.containsKey(type)) return state(-1);
                set(type, data.getInt(0));
                return state(0);
        }
    }

    private void set(int code, int value) {
        values.put(code, value);
        for (int[] group : EXCLUSIVE) {
            if (value > 0 && Arrays.stream(group).anyMatch(c -> c == code)) {
                for (int other : group) {
                    if (other != code) values.put(other, 0);
                }
            }
        }
    }

    /** The shutter in photo mode: a photo, or the start or stop of a timelapse or motion capture. */
    private int shoot(boolean start) throws IOException {
        if (values.get(LAPSE_PHOTO) > 0 || values.get(MOTION_PHOTO) > 0) {
            capturing = start;
        }
        // A motion capture waits for something to move, and nothing moves before this sensor.
        if (start && values.get(MOTION_PHOTO) == 0) {
            photo();
        }
        return 0;
    }

    /** Starts or stops a recording; a stopped one is stored on the card. */
    private int record(boolean start, boolean slow) throws IOException {
        if (start && recordStart == 0) {
            recordStart = System.currentTimeMillis();
        } else if (!start && recordStart != 0) {
            long seconds = Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
            File video = new File(dir("video"), name(recordStart, slow ? "_slow.mp4" : ".mp4"));
            Files.write(video.toPath(), new byte[(int) seconds * 1024]);
            recordStart = 0;
        }
        return 0;
    }

    private byte[] recordState() {
        long seconds = recordStart == 0 ? 0 : (System.currentTimeMillis() - recordStart) / 1000;
        return le(8).putInt(recordStart != 0 ? 1 : 0).putInt((int) seconds).array();
    }

    /** A shot: a JPEG (of a sensor that sees black) in photo/, named by the camera's clock. */
    private void photo() throws IOException {
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(dir("photo"), name(System.currentTimeMillis(), ".jpg")));
    }

    /** yyyyMMdd_HHmmss_NNN by the camera's clock, then the suffix. */
    private String name(long time, String suffix) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time + clockOffset))
                + String.format(Locale.US, "_%03d", ++sequence) + suffix;
    }

    private void format() throws IOException {
        try (Stream<Path> tree = Files.walk(card.toPath())) {
            tree.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(card.toPath()))
                    .forEach(path -> path.toFile().delete());
        }
        dir("photo").mkdirs();
        dir("video").mkdirs();
    }

    /** The card's photos and videos as 40998 pages: int page count, int page index, entries. */
    private synchronized List<byte[]> fileList() {
        List<String> entries = new ArrayList<>();
        for (String folder : new String[]{"photo", "video"}) {
            File[] files = dir(folder).listFiles(File::isFile);
            if (files == null) continue;
            Arrays.sort(files);
            for (File file : files) {
                entries.add(MOUNT + folder + "/" + file.getName() + ":" + file.length() + ";");
            }
        }
        int pages = Math.max(1, (entries.size() + PAGE_ENTRIES - 1) / PAGE_ENTRIES);
        List<byte[]> list = new ArrayList<>();
        for (int page = 0; page < pages; page++) {
            byte[] text = String.join("", entries.subList(page * PAGE_ENTRIES, Math.min(entries.size(), (page + 1) * PAGE_ENTRIES)))
                    .getBytes(StandardCharsets.UTF_8);
            list.add(le(8 + text.length).putInt(pages).putInt(page).put(text).array());
        }
        return list;
    }

    /** GET of the card's files at /mnt/extsd/. */
    private void onHttp(Socket socket) throws IOException {
        File file = cardFile(requestTarget(socket));
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        if (file == null || !file.isFile()) {
            respond(out, "404 Not Found", 0, 0, null);
        } else {
            try (InputStream body = new FileInputStream(file)) {
                respond(out, "200 OK", file.length(), file.lastModified(), body);
            }
        }
    }

    private void broadcast(int type, byte[] data) {
        for (Session session : sessions) {
            if (session.connected) {
                try {
                    session.send(type, data);
                } catch (IOException e) {
                    closeQuietly(session.socket);
                }
            }
        }
    }

    private File dir(String folder) {
        return new File(card, folder);
    }

    /** The card file of a camera path (/mnt/extsd/...), or null outside the card. */
    private File cardFile(String path) throws IOException {
        if (!path.startsWith(MOUNT)) return null;
        File file = new File(card, path.substring(MOUNT.length())).getCanonicalFile();
        return file.toPath().startsWith(card.toPath()) ? file : null;
    }

    /** A video's thumbnail: video/.thumb/NAME.bmp for video/NAME.mp4. */
    private static File thumb(File video) {
        String name = video.getName();
        return new File(video.getParentFile(), ".thumb/" + name.substring(0, name.lastIndexOf('.')) + ".bmp");
    }

    private static long used(File dir) throws IOException {
        try (Stream<Path> tree = Files.walk(dir.toPath())) {
            return tree.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
        }
    }

    /** The NUL-padded text field of the given size at the buffer's position. */
    private static String text(ByteBuffer data, int size) {
        byte[] field = new byte[Math.min(size, data.remaining())];
        data.get(field);
        int end = 0;
        while (end < field.length && field[end] != 0) end++;
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }

    private static byte[] state(int state) {
        return le(4).putInt(state).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
