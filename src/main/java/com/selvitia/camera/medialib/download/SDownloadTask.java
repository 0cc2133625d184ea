/*
 * Downloads one url to a local file on the thread that runs it, reporting to an
 * SDownloadTaskListener. run signals the start, checks the response and declared length against
 * free media space, and streams the body into a ".tmp" file beside the target. The finally block
 * closes the streams, keeps the temp file only if its length matches the declared size, and
 * renames it to the final path. It then reports the path, null on failure, with an error code,
 * unless the task was cancelled.
 */
package com.selvitia.camera.medialib.download;

import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.SJCamTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public  class SDownloadTask implements Runnable{
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_ENOSPC = 2;
    private String _url;
    private String _localPath;
    private SDownloadTaskListener _listener;
    private int _taskId;
    /**
     * Volatile because cancel is called from another thread while run reads it between chunks.
     */
    private volatile boolean _isCancel;

    public SDownloadTask(String url, String localPath, SDownloadTaskListener listener) {
        _url = url;
        _localPath = localPath;
        // The id passed to onProgress is the url's hash, so two tasks for the same url share an
        // id.
        _taskId = url.hashCode();
        _listener = listener;
    }

    public void cancel() {
        _isCancel = true;
    }

    @Override
    public void run() {
        if (_listener != null)
            _listener.onStartDownload();
        int downloadPercent = 0;
        long downloadSize = 0L;
        int errorCode = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        URL url;
        HttpURLConnection connection = null;
        String destFile =null;
        long fileSize = 0L;
        try {
            url = new URL(_url);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(30000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A missing length comes back as -1; the raw header is tried next, and 0 is used
                // if that fails to parse.
                fileSize = connection.getContentLength();
                if(fileSize == -1){
                    try{
                        fileSize = Long.parseLong( connection.getHeaderField("Content-Length"));
                    }catch (Exception parsee){
                        fileSize =0;
                    }
                }
                // No bytes are written when the declared size does not fit, so the temp file is
                // missing and the finally block keeps ERROR_ENOSPC.
                if(fileSize >= FileUtils.getFreeSize(FileUtils.getMediaPath())){
                    errorCode = ERROR_ENOSPC;
                } else{
                    is = connection.getInputStream();
                    fos = new FileOutputStream(_localPath+".tmp");
                    byte[] buffer = new byte[2*1024*1024];
                    int readlen = 0;
                    // Reads up to 2 MiB per call; a cancel seen after a read drops that chunk and
                    // leaves the temp file short.
                    while ((readlen = is.read(buffer)) > 0) {
                        if (_isCancel)
                            break;
                        else {
                            fos.write(buffer, 0, readlen);
                            downloadSize += readlen;
                            // Percent of the declared size, rounded; 1 MiB of 4 MiB gives 25.
                            float percent = downloadSize * 1.0f / fileSize;
                            downloadPercent = Math
                                    .round(percent * 100);
                            if (_listener != null &&  !_isCancel)
                                _listener.onProgress(_taskId,
                                        downloadPercent, downloadSize, fileSize,false);
                        }
                    }
                    // A final progress call flagged immediately, sent after the last chunk.
                    if (_listener != null &&  !_isCancel)
                        _listener.onProgress(_taskId, downloadPercent,
                                downloadSize, fileSize,true);
                }

            }
        } catch (Exception e){
            e.printStackTrace();
            // Any failure, including a bad url or a failed connect, maps to ERROR_UNKNOWN.
            errorCode = ERROR_UNKNOWN;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            File fileTemp;
            fileTemp = new File(_localPath + ".tmp");
            // keep the temp file only when it was written and has the expected length
            if(!fileTemp.exists() || fileTemp.length() != fileSize){
                fileTemp.delete();
                // A non-200 response or a short file lands here, so it is reported as
                // ERROR_UNKNOWN, while an earlier code such as ERROR_ENOSPC is kept.
                if (errorCode == 0){
                    errorCode = ERROR_UNKNOWN;
                }
            } else {
                String finalPath=SJCamTools.replaceMOV(_localPath);
                fileTemp.renameTo(new File(finalPath));
                // destFile stays null unless this branch runs, and that null is what the listener
                // receives on failure.
                destFile= finalPath;
            }
            // A cancelled task reports no end, so a reset batch hears nothing of it.
            if(_listener != null && !_isCancel)
                _listener.onFinishDownload(destFile,errorCode);
        }
    }
}
