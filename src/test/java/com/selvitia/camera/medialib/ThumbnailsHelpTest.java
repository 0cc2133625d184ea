/*
 * Runs ThumbnailsHelp against a loopback HTTP server that answers every path with the same
 * 1600x1200 JPEG, answers /missing paths with 404, and holds /slow paths until a latch opens. The
 * helper's callback records each model and cache path it gets, counts finishes, and notes whether
 * any callback ran off the main looper. Because results are posted to the main looper, each wait
 * polls and idles that looper so the callbacks can land. The server's request log shows which
 * thumbnails were fetched, in what order, and which were skipped.
 */
package com.selvitia.camera.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.selvitia.camera.model.MediaModel;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Thumbnails of an Amba camera's media list, fetched from a loopback HTTP server standing in for
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailsHelpTest {

    private HttpServer mServer;
    /**
     * Request paths in arrival order; server threads append while the test thread reads, hence the
     * copy-on-write list.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    /**
     * Opens once a /slow request reaches the server, so the test knows that fetch is in flight.
     */
    private final CountDownLatch mSlowArrived = new CountDownLatch(1);
    private final CountDownLatch mSlowRelease = new CountDownLatch(1);
    private final List<MediaModel> mGot = new CopyOnWriteArrayList<>();
    private final List<String> mPaths = new CopyOnWriteArrayList<>();
    /**
     * Counts onThumbFinish calls; each run of a queue is expected to add exactly one.
     */
    private int mFinished;
    private boolean mOffMainThread;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The large source lets the test check that the cached thumbnail was scaled to a width of
        // 800.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] image = jpeg.toByteArray();
        // Port 0 takes any free port; item() reads the real one back from getAddress().
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a held /slow request from blocking the requests behind it.
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path);
            if (path.startsWith("/slow")) {
                mSlowArrived.countDown();
                try {
                    mSlowRelease.await();
                } catch (InterruptedException ignored) {
                }
            }
            if (path.startsWith("/missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            }
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        // Releases any /slow handler still waiting, so stop() does not leave that server thread
        // blocked.
        mSlowRelease.countDown();
        mServer.stop(0);
    }

    private MediaModel item(String thumb) {
        MediaModel model = new MediaModel();
        model.setAmba(true);
        // Paths under /sdcard stay plain local paths and never reach the server; the first test
        // expects no request for them.
        model.setThumbUrl(thumb.startsWith("/sdcard") ? thumb
                : "http://127.0.0.1:" + mServer.getAddress().getPort() + thumb);
        return model;
    }

    private ThumbnailsHelp helper() {
        return new ThumbnailsHelp(RuntimeEnvironment.getApplication(), ThumbnailsHelp.Category.PHOTO,
                new ThumbnailsHelp.ThumbCallBack() {
                    @Override
                    public void onThumbCallBack(MediaModel model, String thumbPath) {
                        // Or-ing keeps a single off-main-thread call recorded even if later calls
                        // run on the main thread.
                        mOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
                        mGot.add(model);
                        mPaths.add(thumbPath);
                    }

                    @Override
                    public void onThumbFinish() {
                        mOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
                        mFinished++;
                    }
                });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 tries 10 ms apart, about 10 seconds; each try runs whatever was posted to
        // the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        // Gives background work 300 ms to do anything it should not, then runs posted main-thread
        // work, so a stray callback shows up in the next assertions.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void queueIsFetchedInOrderScaledAndHandedBackOnTheMainThread() throws Exception {
        MediaModel a = item("/a.jpg");
        MediaModel missing = item("/missing.jpg");
        MediaModel local = item("/sdcard/thumb.jpg");
        MediaModel d = item("/d.THM");
        ThumbnailsHelp help = helper();
        help.addThumbTask(Arrays.asList(a, missing, local, d));
        help.start();
        waitFor(() -> mFinished == 1);

        // Of the four queued items only a and d come back: the 404 and the local /sdcard path give
        // no callback.
        assertEquals(Arrays.asList(a, d), new ArrayList<>(mGot));
        // Requests follow queue order, and the local path is never requested.
        assertEquals(Arrays.asList("/a.jpg", "/missing.jpg", "/d.THM"), new ArrayList<>(mRequests));
        assertFalse(mOffMainThread);
        for (String path : mPaths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            byte[] thumb = Files.readAllBytes(Paths.get(path));
            BitmapFactory.decodeByteArray(thumb, 0, thumb.length, bounds);
            // The 1600-pixel-wide source comes back at 800 wide.
            assertEquals(800, bounds.outWidth);
        }

        // A thumbnail already in the cache is handed back without asking the camera again.
        ThumbnailsHelp again = helper();
        again.addThumbTask(Collections.singletonList(item("/a.jpg")));
        again.start();
        waitFor(() -> mFinished == 2);
        assertEquals(3, mRequests.size());
        // mPaths holds a at index 0 and d at 1, so index 2 is the second lookup of a, which must
        // give the same cache file.
        assertEquals(mPaths.get(0), mPaths.get(2));
    }

    @Test
    public void pauseHoldsTheQueueAndStopDropsItWithTheThumbnailInFlight() throws Exception {
        MediaModel slow = item("/slow.jpg");
        MediaModel next = item("/next.jpg");
        ThumbnailsHelp help = helper();
        help.addThumbTask(Arrays.asList(slow, next));
        help.start();
        // Waits until the slow fetch is at the server, so pause() lands while it is running.
        mSlowArrived.await();
        help.pause();
        mSlowRelease.countDown();
        // The fetch already under way still completes after pause().
        waitFor(() -> mGot.size() == 1);
        settle();
        // While paused, /next.jpg is never requested.
        assertEquals(Collections.singletonList("/slow.jpg"), new ArrayList<>(mRequests));
        help.start();
        waitFor(() -> mFinished == 1);
        assertEquals(Arrays.asList(slow, next), new ArrayList<>(mGot));

        // stop() while a fetch runs: that thumbnail and the rest of the queue are dropped, and a
        // new queue starts afresh (as after a delete on the list screen).
        final CountDownLatch hold = new CountDownLatch(1);
        // HttpServer matches the longest path prefix, so /hold requests go here instead of the "/"
        // handler; after the latch opens, they get a 404.
        mServer.createContext("/hold", exchange -> {
            mRequests.add(exchange.getRequestURI().getPath());
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        MediaModel held = item("/hold.jpg");
        MediaModel dropped = item("/dropped.jpg");
        help.addThumbTask(Arrays.asList(held, dropped));
        help.start();
        // stop() is called only after the held request has reached the server.
        waitFor(() -> mRequests.contains("/hold.jpg"));
        help.stop();
        hold.countDown();
        // After settling, mGot must still lack the held item, since its fetch ended after stop().
        settle();
        MediaModel fresh = item("/fresh.jpg");
        help.addThumbTask(Collections.singletonList(fresh));
        help.start();
        waitFor(() -> mFinished == 2);
        assertEquals(Arrays.asList(slow, next, fresh), new ArrayList<>(mGot));
        // The item queued behind the stopped fetch is never requested.
        assertFalse(mRequests.contains("/dropped.jpg"));
    }
}
