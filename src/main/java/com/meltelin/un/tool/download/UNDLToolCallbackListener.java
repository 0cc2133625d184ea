package com.meltelin.un.tool.download;

/**
 * Download events of {@link UNDLTool}, each with the file's name.
 */
public interface UNDLToolCallbackListener {
    void downloadStartRtn(String name);

    void downloadCancelRtn(String name);

    void downloadSuccessRtn(String name);

    /**
     * No download is left in the queue; name is the last file that succeeded.
     */
    void downloadallSuccess(String name);

    void downloadFailRtn(String name);

    /**
     * progress is the file's whole percent, 0-100.
     */
    void downloadProgressRtn(String name, int progress);
}
