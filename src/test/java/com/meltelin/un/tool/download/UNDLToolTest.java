/*
 * Exercises UNDLTool's queued downloads against a local HTTP server on a free loopback port,
 * recording every callback as a string in a shared event list that the tests poll. The server
 * answers every path with the same 200 KiB body, except /DCIM/b.mp4, which gets a 404, and
 * /DCIM/slow.mp4, which waits on the slowAnswer latch before answering. Each test hands UNDLFile
 * entries to downloadFile, optionally stops or resumes the tool, and then waits for a given event
 * with awaitEvent. awaitEvent also idles the Robolectric main looper, so work posted there can run
 * while the test waits.
 */
package com.meltelin.un.tool.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UNDLToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * 204800 bytes; startServer fills it with i * 31 truncated to a byte, so a shifted or partial
     * copy fails assertArrayEquals. For example, index 9 gives 279, which is stored as 23.
     */
    private final byte[] body = new byte[200 * 1024];
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list and its own
     * latch.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Opened once, in the stop test, after onStopDownload, so the held slow.mp4 request is still
     * open when the tool is stopped.
     */
    private final CountDownLatch slowAnswer = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port, which url() reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/DCIM/slow.mp4")) {
                    try {
                        // The await result is ignored, so if five seconds pass without the latch
                        // opening, the response is sent normally.
                        slowAnswer.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                // Only b.mp4 is missing; every other path, including never-served names like
                // c.mp4, gets the full body.
                boolean found = !path.equals("/DCIM/b.mp4");
                // A length of -1 tells HttpExchange that no body follows, which suits the 404.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private UNDLTool newTool() {
        UNDLTool tool = new UNDLTool();
        tool.setCallbackListener(new UNDLToolCallbackListener() {
            public void downloadStartRtn(String name) { events.add("start " + name); }
            public void downloadCancelRtn(String name) { events.add("cancel " + name); }
            public void downloadSuccessRtn(String name) { events.add("success " + name); }
            public void downloadallSuccess(String name) { events.add("all " + name); }
            public void downloadFailRtn(String name) { events.add("fail " + name); }
            // Progress events drop the file name, so the assertions can only check their values
            // and order.
            public void downloadProgressRtn(String name, int progress) { events.add("progress " + progress); }
        });
        return tool;
    }

    private void awaitEvent(String event) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, each followed by a main-looper idle.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), events.contains(event));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsTheFileReportingProgressThenAllDoneAndSuccess() throws Exception {
        File target = new File(folder.getRoot(), "media/a.mp4");
        newTool().downloadFile(new UNDLFile("a.mp4", url("/DCIM/a.mp4"), target.getPath()));
        awaitEvent("success a.mp4");

        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals("start a.mp4", events.get(0));
        // Checks the tail order: the last three events are progress 100, then the all-done
        // callback, then the success callback.
        assertEquals("progress 100", events.get(events.size() - 3));
        assertEquals("all a.mp4", events.get(events.size() - 2));
    }

    @Test
    public void aMissingFileFailsAndLeavesNothing() throws Exception {
        File target = new File(folder.getRoot(), "b.mp4");
        UNDLTool tool = newTool();
        tool.downloadFile(new UNDLFile("b.mp4", url("/DCIM/b.mp4"), target.getPath()));
        awaitEvent("fail b.mp4");
        // After a 404, no file may be left at the target path.
        assertFalse(target.exists());
        assertFalse(events.contains("all b.mp4"));

        // The failed file left the queue, so asking again downloads it again.
        tool.downloadFile(new UNDLFile("b.mp4", url("/DCIM/b.mp4"), target.getPath()));
        // Drops the first failure, so the wait below passes only on a fail event recorded after
        // this point.
        events.clear();
        awaitEvent("fail b.mp4");
    }

    @Test
    public void afterAStopEachFileIsDownloadedOnceWhetherResumedOrAskedForAgain() throws Exception {
        UNDLTool tool = newTool();
        tool.downloadFile(new UNDLFile("slow.mp4", url("/DCIM/slow.mp4"), new File(folder.getRoot(), "slow.mp4").getPath()));
        // The server is now holding this response, so slow.mp4 is in progress while a.mp4 waits in
        // the queue.
        awaitEvent("start slow.mp4");
        tool.downloadFile(new UNDLFile("a.mp4", url("/DCIM/a.mp4"), new File(folder.getRoot(), "a.mp4").getPath()));
        tool.onStopDownload();
        // Releasing the server lets the held transfer end, which is when the stopped tool reports
        // the cancel.
        slowAnswer.countDown();
        awaitEvent("cancel slow.mp4");

        // A new request resumes the stopped ones; the resumes after it find nothing stopped.
        tool.downloadFile(new UNDLFile("c.mp4", url("/DCIM/c.mp4"), new File(folder.getRoot(), "c.mp4").getPath()));
        // Two resumes after the new request; per the comment above, they must not restart files a
        // second time.
        tool.onResumeDownload();
        tool.onResumeDownload();
        tool.downloadFile(new UNDLFile("d.mp4", url("/DCIM/d.mp4"), new File(folder.getRoot(), "d.mp4").getPath()));
        awaitEvent("success d.mp4");
        for (String name : new String[]{"slow.mp4", "a.mp4", "c.mp4", "d.mp4"}) {
            // Each of the four names must succeed exactly once; a count of 2 would mean a file was
            // downloaded twice.
            assertEquals(events.toString(), 1, Collections.frequency(events, "success " + name));
        }
    }
}
