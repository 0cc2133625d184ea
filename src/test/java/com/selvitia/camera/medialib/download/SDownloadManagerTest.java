/*
 * Runs SDownloadManager against a loopback server that serves a 100 KiB body for every path,
 * answers /SD/gone.jpg with 404, and holds /SD/slow.jpg for up to 5 seconds. The listener records
 * each finish and batch-end event as a string and ignores progress. The tests compare the exact
 * event sequence and the files written. Downloads begin after addTask alone; no start call is
 * made.
 */
package com.selvitia.camera.medialib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.medialib.MediaListScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The HTTP download batch that the media list runs for the cameras other than the SJ8 Pro. */
@RunWith(RobolectricTestRunner.class)
public class SDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * 102400 bytes, all set to 7, so that a byte-for-byte file comparison is meaningful.
     */
    private final byte[] body = new byte[100 * 1024];
    private final List<String> events = new ArrayList<>();
    private final CountDownLatch slowAsked = new CountDownLatch(1);
    private final CountDownLatch slowAnswer = new CountDownLatch(1);
    private final SDownloadManager manager = new SDownloadManager();

    @Before
    public void setUp() throws Exception {
        MediaListScreen.mountStorage();
        Arrays.fill(body, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/SD/slow.jpg")) {
                slowAsked.countDown();
                try {
                    // A bounded wait lets the handler end even if a test never opens the latch.
                    slowAnswer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            boolean found = !path.equals("/SD/gone.jpg");
            // For the 404, a length of -1 sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        manager.setDownloadListener(new SDownloadManager.OnSDownloadListener() {
            public void onSDownload(int taskFinishCount, int taskCount, int percent) { }
            // A failed file reaches this listener with a null path, which is recorded as "finish
            // null".
            public void onSDownloadFinish(String path) { events.add("finish " + path); }
            public void onAllDownloadFinish(int succ, int errors, int code) { events.add("all " + succ + " " + errors + " " + code); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String add(String name) {
        String local = new File(folder.getRoot(), name).getPath();
        manager.addTask("http://127.0.0.1:" + server.getAddress().getPort() + "/SD/" + name, local);
        return local;
    }

    private void awaitAll() throws Exception {
        // After the batch-end event, a short sleep and a looper idle let any late event land, so
        // the exact-list assertions also catch extra events.
        CameraRun.waitFor(() -> events.toString().contains("all"));
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFileTheCameraNoLongerHasFailsWithNoPathAndTheBatchEndsOnce() throws Exception {
        String kept = add("a.jpg");
        String gone = add("gone.jpg");
        awaitAll();
        // The served file finishes with its path, the 404 finishes with null, and the batch ends
        // once with one success and one error.
        assertEquals(Arrays.asList("finish " + kept, "finish null", "all 1 1 1"), events);
        assertArrayEquals(body, Files.readAllBytes(new File(kept).toPath()));
        // No file is left behind for the 404.
        assertFalse(new File(gone).exists());
    }

    @Test
    public void aFileStillComingWhenTheBatchIsResetReportsNothingToTheNextBatch() throws Exception {
        add("slow.jpg");
        // Waits until the slow request is at the server, so reSet() happens mid-download.
        assertTrue(slowAsked.await(5, TimeUnit.SECONDS));
        manager.reSet();
        String next = add("b.jpg");
        // The slow file is released only after the next batch is queued, so its late completion
        // would show in the events if it leaked.
        slowAnswer.countDown();
        awaitAll();
        assertEquals(Arrays.asList("finish " + next, "all 1 0 0"), events);
    }
}
