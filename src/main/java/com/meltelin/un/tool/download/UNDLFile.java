package com.meltelin.un.tool.download;

/**
 * A file to download: its name (which identifies it in the queue and in every callback), the
 * URL it comes from and the local path it is saved to. progress is 0-100.
 */
public class UNDLFile {
    private String name;
    private String url;
    private String savePath;
    /**
     * Volatile because the download thread writes it while listeners on other threads read it. A
     * run sets it to 0 at the start and to 100 on success.
     */
    private volatile int progress;

    public UNDLFile(String name, String url, String savePath) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
