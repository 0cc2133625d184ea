package com.selvitia.camera.amba.add;

/**
 * One queued file transfer: the camera URL of the file and the local path it is saved to.
 */
public class DownFileBean {
    /**
     * Both fields stay null until their setters are called.
     */
    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
