/*
 * Callbacks through which a download task reports its start, progress and end, with saved path and
 * error code.
 */
package com.selvitia.camera.medialib.download;

public interface SDownloadTaskListener {
    public abstract void onStartDownload();
    public abstract void onErrorDownload();
    public abstract void onProgress(int taskId,int percent,long current,long total,boolean bImmediately);
    public abstract void onFinishDownload(String savePath,int errorCode);
}
