/*
 * Base for parsed camera replies. Subclasses supply the code, command, source, parameter and
 * value, and a state code of 0 means success.
 */
package com.selvitia.camera.core;

public abstract class SJCamResponse {
	public static final int CODE_SUCCESS = 0;
    public abstract int getStateCode();
    public abstract int getCmd();
    public abstract String getSource();
    /**
     * T is inferred at the call site without a check, so a mismatched type fails where the caller
     * uses the result.
     */
    public abstract <T> T getParam();
    public abstract String getValue();

    public boolean isSuccess(){
        return getStateCode() == CODE_SUCCESS;
    }

    public String getParamStr() {
        // A non-null parameter becomes text through its toString; a null parameter gives null, not
        // "null".
        Object object = getParam();
        if (object != null) {
            return object + "";
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("source:%s", getSource());
    }
}
