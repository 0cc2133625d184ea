package com.meltelin.un.tool.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on the thread that runs it, reporting start, progress (each
 * whole percent) and the end (success, cancel or fail) to its listener. A cancelled or failed
 * download leaves no partial file.
 */
public class UNDLRunnable implements Runnable {
    private static final String TAG = "UNDLRunnable";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * Cancels every download, running or queued, until it is cleared again (UNDLTool.DownLoad).
     */
    public static volatile boolean isCancelDownload = false;

    private final UNDLFile dlFile;
    private final UNDLRunnableListener listener;
    private volatile boolean cancel;

    public UNDLRunnable(UNDLFile dlFile, UNDLRunnableListener listener) {
        this.dlFile = dlFile;
        this.listener = listener;
    }

    public UNDLFile getDlFile() {
        return dlFile;
    }

    /**
     * Stops this download if it is running; a later run starts it afresh.
     */
    public void cancelDownload() {
        cancel = true;
    }

    private boolean isCancelled() {
        return cancel || isCancelDownload || Thread.currentThread().isInterrupted();
    }

    @Override
    public void run() {
        // This clears the runnable's own flag, so a cancelDownload made before the run starts is
        // forgotten. Only the shared flag or an interrupt stops it here.
        cancel = false;
        // In this case 101 is reported without a 103 start event before it.
        if (isCancelled()) {
            listener.downloadRtn(101, this);
            return;
        }
        dlFile.setProgress(0);
        listener.downloadRtn(103, this);
        File file = new File(dlFile.getSavePath());
        HttpURLConnection connection = null;
        int result;
        try {
            connection = (HttpURLConnection) new URL(dlFile.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Any status but 200 throws here and ends as 102.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the length is unknown or larger than an int. save treats
            // both as unknown.
            result = save(connection.getInputStream(), connection.getContentLength(), file);
        } catch (IOException e) {
            UNDLLog.debug_print(0, TAG, "run() " + dlFile.getName() + " " + e);
            result = 102;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Cancel and fail both delete the file, including when save threw halfway through writing.
        if (result != 100) {
            file.delete();
        }
        listener.downloadRtn(result, this);
    }

    /**
     * Writes the body to file; returns 100 when it is complete, 101 when cancelled on the way.
     * With an unknown length, progress stays 0 until the end.
     */
    private int save(InputStream in, long length, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // The check runs after each read. A cancel therefore takes effect after the next
                // buffer arrives, or after the 20 s read timeout if no data comes.
                if (isCancelled()) {
                    return 101;
                }
                out.write(buffer, 0, len);
                done += len;
                if (length > 0) {
                    // For example, 4096 of 10000 bytes gives 40. Event 104 fires only when the
                    // whole percent changes, so at most 100 times.
                    int progress = (int) (done * 100 / length);
                    if (progress != dlFile.getProgress()) {
                        dlFile.setProgress(progress);
                        listener.downloadRtn(104, this);
                    }
                }
            }
            // A body that ends early without an error counts as a failure, not a success.
            if (length > 0 && done != length) {
                throw new IOException("short body: " + done + "/" + length);
            }
        } finally {
            // Both streams are closed on every exit, including the 101 return.
            out.close();
            in.close();
        }
        // With an unknown length, progress jumps from 0 straight to 100 here.
        dlFile.setProgress(100);
        return 100;
    }
}
