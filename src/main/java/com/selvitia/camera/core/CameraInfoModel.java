/*
 * Holds the camera's reported identity and state: model name, firmware version, panorama type,
 * mode, recording time and TV standard. It offers two derived checks: recording is active when the
 * time is positive, and panorama type 2 means 360.
 */
package com.selvitia.camera.core;

public class CameraInfoModel {
    /**
     * setTvMode accepts any int; nothing here limits tvMode to these two constants.
     */
    public static final int TV_MODE_NTSC = 1;
    public static final int TV_MODE_PAL = 2;

    private String cameraModel;
    private String firVersion;
    private int panoramType;
    private int mode;
    private int recordeTime;
    private int tvMode;

    public int getTvMode() {
        return tvMode;
    }

    public void setTvMode(int tvMode) {
        this.tvMode = tvMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRecordeTime() {
        return recordeTime;
    }

    public void setRecordeTime(int recordeTime) {
        this.recordeTime = recordeTime;
    }

    public boolean isRecorde() {
        // Any positive time counts as recording, so 0 and negative values both read as not
        // recording.
        return recordeTime > 0;
    }

    public CameraInfoModel(String cameraModel, String firVersion, int panoramType) {
        this.cameraModel = cameraModel;
        this.firVersion = firVersion;
        this.panoramType = panoramType;
    }

    /**
     * Leaves both strings null and every int 0, so isRecorde() and isPanoram360() both return
     * false until setters run.
     */
    public CameraInfoModel() {

    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public String getFirVersion() {
        return firVersion;
    }

    public void setFirVersion(String firVersion) {
        this.firVersion = firVersion;
    }

    public int getPanoramType() {
        return panoramType;
    }

    public void setPanoramType(int panoramType) {
        this.panoramType = panoramType;
    }

    public boolean isPanoram360() {
        // Only the exact value 2 qualifies; 0 (the default) and any other value return false.
        return panoramType == 2;
    }
}
