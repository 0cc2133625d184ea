/*
 * Builds one JSON request for the camera. Fields such as token, msg_id, type and param sit in a
 * key map, filled through the chainable setters or set(). getComand() serializes that map to a
 * JSON string. AmbProtocol sets msg_id first and adds the session token just before sending.
 */
package com.selvitia.camera.amba;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

public class AmbCommand {
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARAM = "param";
    public static final String KEY_RVAL = "rval";
    public static final String KEY_OPTIONS = "options";

    /**
     * Raw map, so set() can store any value type. Keys that are never set are left out of the
     * JSON.
     */
    private Map mComands = new ArrayMap();


    public AmbCommand() {
    }


    public AmbCommand(int token, int msgId, String type, String param) {
        mComands.put(KEY_TOKEN, token);
        mComands.put(KEY_MSG_ID, msgId);
        mComands.put(KEY_TYPE, type);
        mComands.put(KEY_PARAM, param);
    }

    public void set(String key, Object param) {
        mComands.put(key, param);
    }

    public int getMsgId() {
        // Unboxes the stored value, so it throws if msg_id was never set or holds something other
        // than an Integer.
        return ((int) mComands.get(KEY_MSG_ID));
    }

    public AmbCommand setToken(int token) {
        mComands.put(KEY_TOKEN, token);
        return this;
    }

    public AmbCommand setMsgId(int msgid) {
        mComands.put(KEY_MSG_ID, msgid);
        return this;
    }

    public AmbCommand setType(String type) {
        mComands.put(KEY_TYPE, type);
        return this;
    }

    public AmbCommand setParam(String param) {
        mComands.put(KEY_PARAM, param);
        return this;
    }


    public String getComand() {
        return new JSONObject(mComands).toString();
    }


    public static AmbCommand build() {
        return new AmbCommand();
    }
}
