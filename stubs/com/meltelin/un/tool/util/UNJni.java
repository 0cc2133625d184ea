// Stand-in for the Allwinner SDK's native bridge (libUNJni, not available). The native wire
// format is unknown, so it speaks a plain one of its own over TCP to the camera
// (SJCamera.ALLWINNERHOST), port 32100:
//   every message, either way: int32 type, int32 length, then length payload bytes (ints little
//     endian, as in the IOCTRL payloads);
//   search:  the app sends 12321 with no payload; the camera answers 12322 with its uid (UTF-8);
//   connect: the app sends 12288 with "<uid>\n<password>" (UTF-8); the camera answers 12289
//     (connected) or 12290 (refused);
//   IOCTRL:  jni_awSendIOCtrl sends its type and payload as they are; every message from the
//     camera goes to the v callback listener with the session id and the camera's uid.
// The connection ending other than by jni_disConnectDevice / jni_deInitNetClient is reported as
// 8196 (device disconnected). No video is carried: jni_startIpcamStream / jni_stopIpcamStream
// only move the view helper's state while the session is open.
package com.meltelin.un.tool.util;

import com.meltelin.un.tool.video.UNVideoViewHelper;
import com.selvitia.camera.core.SJCamera;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UNJni {
    private static final int PORT = 32100;
    private static final int CONNECT_TIME_OUT = 5000;
    private static final int TYPE_SEARCH = 12321;
    private static final int TYPE_SEARCH_RESP = 12322;
    private static final int TYPE_CONNECT = 12288;
    private static final int TYPE_DISCONNECTED = 8196;

    private static ExecutorService sSender;
    private static Socket sSocket;
    private static int sSid = -1;
    private static int sNextSid = 0;
    private static byte[] sUid = new byte[0];
    private static UNVideoViewHelper sStreamHelper;

    public static synchronized int jni_initNetClient() {
        if (sSender == null) {
            sSender = Executors.newSingleThreadExecutor();
        }
        return 0;
    }

    public static synchronized int jni_deInitNetClient() {
        close();
        if (sSender != null) {
            sSender.shutdown();
            sSender = null;
        }
        return 0;
    }

    public static void setServiceCallbackListener(v.RPJniCallbackListener listener) {
        v.setJniCallbackListener(listener);
    }

    /**
     * Opens a new session to the camera; the answer (12322) arrives through the callback. Returns
     * -1 when the client is not initialised.
     */
    public static synchronized int jni_searchDevice() {
        final String host = SJCamera.ALLWINNERHOST;
        if (sSender == null) return -1;
        close();
        final int sid = sNextSid++;
        sSid = sid;
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, PORT), CONNECT_TIME_OUT);
                    synchronized (UNJni.class) {
                        if (sSid != sid) {
                            socket.close();
                            return;
                        }
                        sSocket = socket;
                    }
                    startReader(socket, sid);
                    write(socket, TYPE_SEARCH, new byte[0]);
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        return 0;
    }

    public static int jni_connectDevice(String uid, String password) {
        byte[] data = (uid + "\n" + password).getBytes(Charset.forName("UTF-8"));
        return send(sSid, TYPE_CONNECT, data, data.length);
    }

    public static synchronized int jni_disConnectDevice(int sid) {
        if (sid != sSid) return -1;
        close();
        return 0;
    }

    public static int jni_awSendIOCtrl(int sid, int type, byte[] data, int size) {
        return send(sid, type, data, size);
    }

    public static synchronized int jni_startIpcamStream(UNVideoViewHelper helper, int sid) {
        if (sid != sSid || sSocket == null || helper == null) return -1;
        sStreamHelper = helper;
        helper.startShow();
        return 0;
    }

    public static synchronized int jni_stopIpcamStream(int sid) {
        if (sid != sSid) return -1;
        stopStream();
        return 0;
    }

    private static synchronized int send(int sid, final int type, byte[] data, int size) {
        final Socket socket = sSocket;
        if (socket == null || sid != sSid || sSender == null) return -1;
        final byte[] payload = new byte[size];
        if (data != null) {
            System.arraycopy(data, 0, payload, 0, size);
        }
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(socket, type, payload);
                } catch (IOException ignored) {
                    // the reader sees the connection end and reports it
                }
            }
        });
        return 0;
    }

    private static void write(Socket socket, int type, byte[] data) throws IOException {
        byte[] frame = new byte[8 + data.length];
        Packet.intToByteArray_Little(type, frame, 0);
        Packet.intToByteArray_Little(data.length, frame, 4);
        System.arraycopy(data, 0, frame, 8, data.length);
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    private static void startReader(final Socket socket, final int sid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] header = new byte[8];
                    while (true) {
                        in.readFully(header);
                        int type = Packet.byteArrayToInt_Little(header, 0);
                        int len = Packet.byteArrayToInt_Little(header, 4);
                        byte[] data = new byte[len];
                        in.readFully(data);
                        if (type == TYPE_SEARCH_RESP) {
                            sUid = data;
                        }
                        deliver(sid, type, data, len);
                    }
                } catch (IOException e) {
                    boolean lost;
                    synchronized (UNJni.class) {
                        lost = sSocket == socket;
                        if (lost) {
                            close();
                        }
                    }
                    if (lost) {
                        deliver(sid, TYPE_DISCONNECTED, new byte[0], 0);
                    }
                }
            }
        }, "UNJni-reader").start();
    }

    private static void deliver(int sid, int type, byte[] data, int len) {
        v.RPJniCallbackListener listener = v.sListener;
        if (listener != null) {
            listener.callbackMsgRtn(sid, sUid, type, data, len);
        }
    }

    /**
     * Ends the open session, if any, without reporting it.
     */
    private static synchronized void close() {
        stopStream();
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException ignored) {
            }
            sSocket = null;
        }
        sSid = -1;
        sUid = new byte[0];
    }

    private static void stopStream() {
        if (sStreamHelper != null) {
            sStreamHelper.stopShow();
            sStreamHelper = null;
        }
    }
}
