/*
 * Parses a JSON reply from the camera into a response object and exposes its fields through the
 * SJCamResponse accessors. The command id comes from msg_id, the state code from rval, and the
 * value from type. The raw text is kept as well so callers can read the original reply. The param
 * field stays as whatever JSON value was found, and each caller picks its type at the getter.
 */
package com.selvitia.camera.amba;

import com.selvitia.camera.core.SJCamResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbaCamResponse extends SJCamResponse {
    private static final String KEY_RVAL = "rval";
    /**
     * Starts at -1, so an object built with the no-arg constructor reports -1 until a code is set;
     * the parsing constructor stores 0 when rval is absent, because optInt defaults to 0.
     */
    private int rval = -1;
    /**
     * request id
     */
    private static final String KEY_MSG_ID = "msg_id";
    private int msgid;

    private static final String KEY_TYPE = "type";
    private String type;

    private static final String KEY_TOKEN = "token";

    private static final String KEY_PARAM = "param";
    private Object param;

    private long size = 0;

    private String source;

    public AmbaCamResponse() {

    }

    public AmbaCamResponse(String data) {
        // Stored before parsing, so getSource returns the text even when it is not valid JSON.
        source = data;
        try {
            JSONObject response = new JSONObject(data);

            int rval = response.optInt(KEY_RVAL);
            int msg_id = response.optInt(KEY_MSG_ID);
            String type = response.optString(KEY_TYPE);

            Object param = response.opt(KEY_PARAM);

            setRval(rval);
            setMsgid(msg_id);
            setType(type);
            setParam(param);

            // getLong throws when "size" is missing or not a number; because it runs last, the
            // other fields are already set and only size stays 0. Invalid JSON throws earlier and
            // leaves every field at its default.
            setSize(response.getLong("size"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public <T> T getParam() {
        // The cast is unchecked and erased, so a wrong T fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public int getCmd() {
        return getMsgid();
    }

    @Override
    public int getStateCode() {
        return getRval();
    }

    @Override
    public String getValue() {
        return getType();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
