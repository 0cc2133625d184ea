// Base of the stand-ins (stubs/) that the app reaches over the network: the servers that a camera
// (or the camera-settings server) runs on its address, their threads, and HTTP answers. Each
// stand-in says at its top what it serves.
package com.selvitia.camera.standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CameraStandIn implements Closeable {
    protected final InetAddress address;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();
    private boolean closed;

    protected CameraStandIn(String address) throws IOException {
        this.address = InetAddress.getByName(address);
    }

    public abstract void start() throws IOException;

    /** Waits until the camera is closed (the app shut it down). */
    public synchronized void awaitClose() throws InterruptedException {
        while (!closed) {
            wait();
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        for (ServerSocket server : servers) {
            closeQuietly(server);
        }
        // A server socket lets go of its port only once its accept has ended: the ports are free
        // again when close returns.
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected interface Handler {
        void handle(Socket socket) throws Exception;
    }

    /** Accepts on the port of the camera's address, each connection on a thread of its own. */
    protected void serve(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        servers.add(server);
        acceptors.add(thread(() -> {
            while (!server.isClosed()) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                thread(() -> {
                    try {
                        handler.handle(socket);
                    } catch (IOException e) {
                        // The app closed its side.
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(socket);
                    }
                });
            }
        }));
    }

    /** Reads an HTTP request up to the end of its headers; returns its target (path and query). */
    protected static String requestTarget(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // Headers are not used.
        }
        return request.length > 1 ? request[1] : "";
    }

    protected static void respond(OutputStream out, String status, long length, long modified, InputStream body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\nConnection: close\r\n")
                .append("Content-Length: ").append(length).append("\r\n");
        if (modified > 0) {
            SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            date.setTimeZone(TimeZone.getTimeZone("GMT"));
            head.append("Last-Modified: ").append(date.format(new Date(modified))).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = body.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        out.flush();
    }

    protected static Thread thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    protected static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
