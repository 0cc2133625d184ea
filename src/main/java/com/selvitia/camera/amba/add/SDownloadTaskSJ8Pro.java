/*
 * Downloads one file from the camera over a raw TCP socket into a local path on a background
 * thread, reporting start, progress and completion through an SDownloadTaskListener. startReceive
 * stores the expected length, listener and path, then streamThread checks free space in the target
 * folder, opens the socket and runs receiveData, which copies chunks until isReceiveStart is
 * cleared, the socket closes or a read fails. Afterwards the written length is compared with
 * contentLength: a mismatch deletes the file, a match renames it via StrUtils.replaceMOV and asks
 * the media scanner to index it. stopReceive, called from another thread, ends a running transfer
 * by clearing the flag and closing the shared socket.
 */
package com.selvitia.camera.amba.add;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.medialib.download.SDownloadTaskListener;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.StrUtils;
import com.selvitia.camera.utils.UIUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SDownloadTaskSJ8Pro {

    private SDownloadTaskListener _listener;
    private int _taskId;
    private boolean _isCancel;
    private String _localPath;
    /**
     * Loop flag for receiveData; set by startReceive and cleared by stopReceive, each read loop
     * pass checks it before reading.
     */
    public boolean isReceiveStart = false;
    public final static String TAG = "ThumbnailsReceive>>>>>>";
    public final static int ERROR_UNKNOWN = 1;
    public final static int ERROR_ENOSPC = 2;
    private Socket client = null;
    /**
     * Expected byte count, used for the free-space check, the progress percentage and the final
     * completeness test.
     */
    private long contentLength = 0;

    /**
     * Static, so every instance connects to the same host unless it is reassigned.
     */
    public static String apIP = SJCamera.AMBAHOST;

    public SDownloadTaskSJ8Pro() {

    }


    /**
     * 开始接收流
     */
    public boolean startReceive(String path, long contentLength, SDownloadTaskListener listener) {
        // Set before the worker thread starts so the read loop runs; the true result only means
        // the thread was launched, the outcome arrives later through the listener.
        isReceiveStart = true;
        this.contentLength = contentLength;
        this._listener = listener;
        this._localPath = path;
        streamThread(path);
        return true;
    }

    /**
     * 停止接收流
     */
    public boolean stopReceive() {
        isReceiveStart = false;
        try {
            if (client != null) {
                // Closing the socket makes a blocked read in receiveData throw, which ends the
                // loop and lets its finally block report the result.
                client.close();
                client = null;
            } else {
                if (_listener != null) {
                    //SJ8pro下载失败暂停下载，上报失败
                    _listener.onFinishDownload(_localPath, ERROR_UNKNOWN);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (_listener != null) {
                _listener.onFinishDownload(_localPath, ERROR_UNKNOWN);
            }
        }
        return true;
    }

    /**
     * Socket连接
     */
    public boolean socketCreate() {
        try {
            // On failure client stays null, which receiveData later reports as ERROR_UNKNOWN.
            client = new Socket(apIP, 8787);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 接收流
     */
    public String receiveData(String path) {
        int errorCode = 0;
        DataInputStream dis = null;
        // 数据长度
        int len = 0;
        FileOutputStream fs = null;

        try {
            if (client != null) {
                dis = new DataInputStream(client.getInputStream());
                // A read that waits longer than 20 s throws, dropping into the outer catch and
                // then the length check in finally.
                client.setSoTimeout(20000);
                // 设置数据缓存空间
                byte[] buffer = new byte[2097152];
                // 生成新文件
                File newFile = new File(path);
                newFile.createNewFile();
                // 输出流
                fs = new FileOutputStream(newFile);
                long count = 0;
                while (isReceiveStart) {
                    // 开始接收数据
                    len = dis.read(buffer, 0, 2097152);
                    try {
                        fs.write(buffer, 0, len);
                        fs.flush();
                        count += len;
                        // Float ratio scaled to a percent, e.g. 1,048,576 of 4,194,304 bytes gives
                        // 0.25 * 100 = 25.
                        int progress = Math.round(count * 1.0f / contentLength * 100);
                        if (_listener != null) {
                            _listener.onProgress(_taskId, progress, count, contentLength, false);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        //数据接收完毕
                        if (_listener == null) {
                            errorCode = ERROR_UNKNOWN;
                            _listener.onFinishDownload(path, ERROR_UNKNOWN);
                        }
                        break;
                    }
                    // Checked after each chunk so a socket closed elsewhere stops the loop.
                    if (client == null || (client.isClosed() && _listener != null)) {
                        errorCode = ERROR_UNKNOWN;
                        _listener.onFinishDownload(path, ERROR_UNKNOWN);
                        break;
                    }
                }
            } else {
                if (_listener != null) {
                    errorCode = ERROR_UNKNOWN;
                    _listener.onFinishDownload(path, ERROR_UNKNOWN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (client != null) {
                    try {
                        client.close();
                        client = null;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String newPath = null;
            File file = new File(path);
            long fileLen = file.length();
            // Completeness is decided only by byte count: expecting 10,000 bytes but holding 9,000
            // deletes the file and sets ERROR_UNKNOWN if no code was set yet.
            if (fileLen != contentLength) {
                //文件长度不一样，删除临时文件
                file.delete();
                if (errorCode == 0) {
                    errorCode = ERROR_UNKNOWN;
                }
                Log.d("SDownloadTaskSJ8Pro", "_taskId:" + _taskId + " || 文件长度不一样，删除 url：" + path);
            } else {
                //文件长度一样，重命名文件
                newPath = StrUtils.replaceMOV(_localPath);
                File newFile = new File(newPath);
                file.renameTo(newFile);
                // Registers the renamed file with MediaStore so gallery apps can see it.
                MediaScannerConnection.scanFile(UIUtils.getContext(), new String[]{newPath}, null, null);
            }

            if (_listener != null) {
                Log.d("SDownloadTaskSJ8Pro", "_listener.onFinishDownload(s,errorCode)");
                // newPath is still null when the length check failed, so the listener gets a null
                // path with the error code.
                _listener.onFinishDownload(newPath, errorCode);
            }

        }

        // Always null; results go only through the listener.
        return null;
    }

    /**
     * 下载线程
     */
    public boolean streamThread(final String path) {

        // Runs the space check and the blocking socket work off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断卡上是否有SJCAM/fun文件夹，没有则重新获取SJCAM和SJCAM/fun路径
                if (!FileUtils.fileExists(FileUtils.getSdPath("SJCAM/fun"))) {
                    FileUtils.getSdPath("SJCAM");
                    FileUtils.getSdPath("SJCAM/fun");
                }

                // 获取父文件夹的路径，判断此文件夹的存储空间是否比本文件大
                File file = new File(path);
                String parent = file.getParent();
                Log.d("父文件夹路径----", parent);
                long freeSize = FileUtils.getFreeSize(parent);

                // Equal sizes also count as too little space, e.g. 500 bytes expected with 500
                // free gives ERROR_ENOSPC and no socket is opened.
                if (contentLength >= freeSize) {
                    // 存储空间不足，返回error，并且不下载
                    if (_listener != null) {
                        _listener.onFinishDownload(_localPath, ERROR_ENOSPC);
                    }
                } else {
                    // The result is ignored; a null client is reported as a failure inside
                    // receiveData.
                    socketCreate();
                    if (_listener != null) {
                        // Fires even when the socket could not be created.
                        _listener.onStartDownload();
                    }
                    receiveData(path);
                }
            }
        }).start();
        return true;
    }
}
