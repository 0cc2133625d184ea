package com.meltelin.un.tool.download;

/**
 * Receives the events of a download from its worker thread: 100 success, 101 cancel, 102 fail,
 * 103 start, 104 progress.
 */
public interface UNDLRunnableListener {
    /**
     * Called on the download thread. what is one of the codes listed above.
     */
    void downloadRtn(int what, UNDLRunnable runnable);
}
