package com.selvitia.camera.amba.add;

public interface ISCEvent {

    /**
     * Event: no card, as the camera sends it (SJCamera.CamEvent.EVENT_NO_CARD).
     */
    int EVENT_NO_CARD = 20;

    /**
     * Event: power off.
     */
    int EVENT_POWER_OFF = 16;
    /**
     * The Sj camera event record start.
     */
    int EVENT_RECORD_START = 1;

    /**
     * The Sj camera event record stop.
     */
    int EVENT_RECORD_STOP = 2;
    /**
     * The Sj camera event capture start.
     */
    int EVENT_CAPTURE_START = 3;
    /**
     * The Sj camera event capture stop.
     */
    int EVENT_CAPTURE_STOP = 4;


    /**
     * Event:  record time lapse start.
     */
    int EVENT_RECORD_TIMELAPSE_START = 5;


    /**
     * Event: record time lapse stop.
     */
    int EVENT_RECORD_TIMELAPSE_STOP = 6;


    /**
     * Event: capture time lapse start.
     */
    int EVENT_CAPTURE_TIMELAPSE_START = 7;


    /**
     * Event: capture time lapse stop.
     */
    int EVENT_CAPTURE_TIMELAPSE_STOP = 8;

    /**
     * Event: video stream refresh
     */
    int EVENT_VIDEO_STREAM_REFRESH = 9;

    /**
     * Event: camera mode change.
     */
    int EVENT_CAMERA_MODEL_CHANGE = 10;


    /**
     * Event: storage run out.
     */
    int EVENT_STORAGE_RUNOUT = 11;

    /**
     * Event: menu on.
     */
    int EVENT_MENU_ON = 12;


    /**
     * Event: menu off.
     */
    int EVENT_MENU_OFF = 13;

    /**
     * Event: capture shoot start.
     */
    int EVENT_CAPTURE_SHOOT_START = 14;

    /**
     * Event: capture shoot stop.
     */
    int EVENT_CAPTURE_SHOOT_STOP = 15;

    /**
     * Event: update (SJCamera.CamEvent.EVENT_UPDATE)
     */
    int EVENT_UPDATE = 30;

}
