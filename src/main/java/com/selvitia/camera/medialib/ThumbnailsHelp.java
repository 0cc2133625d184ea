package com.selvitia.camera.medialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.selvitia.camera.App;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches thumbnails of camera media one at a time on a worker thread and hands each back on the
 * main thread as a small JPEG in the app cache. An item's thumbnail URL, or the file itself when
 * it has none, is fetched over HTTP and scaled down; a video without a thumbnail URL gives a frame
 * of the video. Items whose thumbnail is already a local file are passed over.
 */
public class ThumbnailsHelp {

    public enum Category {
        PHOTO, VIDEO
    }

    public interface ThumbCallBack {
        void onThumbCallBack(MediaModel model, String thumbPath);

        void onThumbFinish();
    }

    /**
     * A photo is decoded with its smaller side at least 320 px. A video frame is scaled to 320 px
     * wide.
     */
    private static final int THUMB_SIZE = 320;
    private static final int TIMEOUT = 15000;

    private final Category mCategory;
    private final ThumbCallBack mCallBack;
    private final File mCacheDir;
    private final LinkedList<MediaModel> mTasks = new LinkedList<>();
    /**
     * isRunning and mWorker are only read and written while holding the mTasks lock.
     */
    private boolean isRunning;
    private Thread mWorker;
    /**
     * Raised by stop(), so that what a stopped worker still fetches is not handed on.
     */
    private volatile int mGeneration;

    public ThumbnailsHelp(Context context, Category category, ThumbCallBack callBack) {
        mCategory = category;
        mCallBack = callBack;
        // The list screen can build a helper before its page is attached, with no context yet.
        mCacheDir = new File((context != null ? context : App.getContext()).getCacheDir(), "thumbnails");
        mCacheDir.mkdirs();
    }

    /**
     * Queues the items; the work runs once start() is called.
     */
    public void addThumbTask(List<MediaModel> models) {
        // Items added while a worker runs are picked up by it. Once the queue has drained and the
        // worker has ended, start() must be called again.
        synchronized (mTasks) {
            mTasks.addAll(models);
        }
    }

    public void start() {
        synchronized (mTasks) {
            isRunning = true;
            // At most one worker runs. With an empty queue no thread starts, and onThumbFinish is
            // not called.
            if (mWorker == null) {
                if (!mTasks.isEmpty()) {
                    final int generation = mGeneration;
                    mWorker = new Thread(() -> work(generation), "ThumbnailsHelp");
                    mWorker.start();
                }
            } else {
                // Wakes a worker held by pause().
                mTasks.notifyAll();
            }
        }
    }

    /**
     * Keeps the queue; start() goes on from where the work stopped.
     */
    public void pause() {
        synchronized (mTasks) {
            isRunning = false;
        }
    }

    /**
     * Drops the queue and the thumbnail being fetched; addThumbTask and start begin anew.
     */
    public void stop() {
        synchronized (mTasks) {
            isRunning = false;
            mTasks.clear();
            // A cleared mWorker makes the running worker quit at its next check. A new start()
            // makes a fresh thread, while the old one may still finish its current fetch.
            mWorker = null;
            mGeneration++;
            mTasks.notifyAll();
        }
    }

    private void work(int generation) {
        Thread self = Thread.currentThread();
        while (true) {
            final MediaModel model;
            synchronized (mTasks) {
                // Pausing waits here between items, so the item being fetched still completes.
                while (mWorker == self && !isRunning) {
                    try {
                        mTasks.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // This worker was stopped, or replaced by a newer one after stop().
                if (mWorker != self) {
                    return;
                }
                if (mTasks.isEmpty()) {
                    // mWorker is cleared under the lock, so a start() after this makes a new
                    // thread instead of notifying one that has ended.
                    mWorker = null;
                    post(generation, null, null);
                    return;
                }
                model = mTasks.removeFirst();
            }
            // The fetch runs outside the lock, so addThumbTask, pause and stop never wait on the
            // network.
            String thumbPath = getThumb(model);
            // An item whose fetch fails gets no callback at all.
            if (thumbPath != null) {
                post(generation, model, thumbPath);
            }
        }
    }

    /**
     * A null model reports the end of the queue.
     */
    private void post(final int generation, final MediaModel model, final String thumbPath) {
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                // The generation is compared at delivery on the main thread, so a stop() between
                // fetch and delivery still drops the result.
                if (generation != mGeneration) {
                    return;
                }
                if (model == null) {
                    mCallBack.onThumbFinish();
                } else {
                    mCallBack.onThumbCallBack(model, thumbPath);
                }
            }
        });
    }

    private String getThumb(MediaModel model) {
        String url = model.getThumbUrl();
        boolean frame = false;
        if (TextUtils.isEmpty(url)) {
            url = model.getPath();
            frame = mCategory == Category.VIDEO;
        }
        // Only URLs starting with "http" are fetched, which includes https; local paths are passed
        // over.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        File thumb = new File(mCacheDir, url.replaceAll("[^A-Za-z0-9._-]", "_") + ".jpg");
        // length() is 0 for a missing file, so only a written thumbnail is reused without a fetch.
        if (thumb.length() > 0) {
            return thumb.getPath();
        }
        Bitmap bitmap = frame ? getFrame(url) : getImage(url);
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            // The partly written file is removed so it is not taken as cached later.
            thumb.delete();
            return null;
        } finally {
            bitmap.recycle();
        }
        return thumb.getPath();
    }

    private Bitmap getImage(String url) {
        byte[] data;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            try {
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                data = out.toByteArray();
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // The sample size doubles while both sides stay at least 320 px. For 4000x3000 it goes 2,
        // 4, 8 and stops there, giving 500x375. Data that is not an image leaves the sizes at -1
        // and the sample at 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private Bitmap getFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The retriever reads the video straight from the HTTP URL.
            retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            // Frames no wider than 320 px are kept as they are.
            if (frame == null || frame.getWidth() <= THUMB_SIZE) {
                return frame;
            }
            // The height keeps the aspect ratio: 1920x1080 gives 320x180.
            Bitmap scaled = Bitmap.createScaledBitmap(frame, THUMB_SIZE, frame.getHeight() * THUMB_SIZE / frame.getWidth(), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
