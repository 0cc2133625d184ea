/*
 * A placeholder response whose getters all return 0 or null. Because code 0 equals CODE_SUCCESS,
 * isSuccess() on it returns true.
 */
package com.selvitia.camera.core;

public class EmptySJCamResponse extends SJCamResponse {

    private static SJCamResponse sInstance;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static SJCamResponse make() {
        if (sInstance == null) {
            sInstance = new EmptySJCamResponse();
        }
        return sInstance;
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
