package com.selvitia.camera.core;

/**
 * Shared do-nothing response: state code 0, so isSuccess() is true, with null source, param and
 * value.
 */
public class EmptySJCamResponse extends SJCamResponse {

    private static SJCamResponse sjCamResponse;

    /**
     * Lazily created without locking; meant for single-thread use.
     */
    public static SJCamResponse make() {
        if (sjCamResponse == null) {
            sjCamResponse = new EmptySJCamResponse();
        }
        return sjCamResponse;
    }


    @Override
    public int getStateCode() {
        return 0;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public <T> T getParam() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }
}
