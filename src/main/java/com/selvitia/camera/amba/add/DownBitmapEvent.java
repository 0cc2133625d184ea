package com.selvitia.camera.amba.add;

public interface DownBitmapEvent {
    /**
     * Reports the end of a file transfer with the MD5 sum and the byte count the camera sent.
     */
    void onGetFileComplete(String md5sum,long bytesSent);
}
