/*
 * Runs the request and reply exchange with the camera over one socket. sendCommand registers the
 * caller's listener in the response queue by message id. Until a session token exists, it sends a
 * start-session request and holds the command instead of sending it. Socket reads come back
 * through onReadData, which joins split chunks, splits joined replies and hands each one to
 * parser. When a successful start-session reply arrives, parser stores its param as the token and
 * sends the held commands. The helpers at the end read option lists, setting maps and device info
 * from reply text.
 */
package com.selvitia.camera.amba;

import android.text.TextUtils;
import android.util.Log;

import com.selvitia.camera.core.ResponseQueue;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SocketHelper;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.utils.Console;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmbProtocol implements SocketHelper.SocketListener {
    private String TAG = getClass().getSimpleName();
    public static final String AMB_RSTP_URL = "rtsp://" + SJCamera.AMBAHOST + "/live";
    private static final String AMB_IP = SJCamera.AMBAHOST;
    public static final String AMB_HTTP_URL = "http://" + SJCamera.AMBAHOST;

    private static  int AMB_CONNTIMEOUT = 5000;
    private int AMB_PORT = 7878;
    private SocketHelper mSocketHelper;
    /**
     * 0 means no session. reset sets it back to 0, and parser sets it from a start-session reply.
     */
    private int mSessionId;
    private int mRequestTimeOut = 15 * 1000;
    private ResponseQueue<SJCamResponse> mResponseQueue;
    private List<AmbCommand> mAmbCommands;
    /**
     * Unfinished reply text kept between reads; null when nothing is waiting.
     */
    private String mPartialData;

    public AmbProtocol() {
        mSocketHelper = new SocketHelper(AMB_IP, AMB_PORT, AMB_CONNTIMEOUT);
        mSocketHelper.addSocketListener(this);
        mAmbCommands = new ArrayList<>();
        mResponseQueue = new ResponseQueue<>(mRequestTimeOut);
    }

    /**
     * Clears the held commands and releases the queue and socket, then nulls those fields, so the
     * instance can't be used after this.
     */
    public void release() {
        if (mAmbCommands != null) {
            mAmbCommands.clear();
            mAmbCommands = null;
        }
        if (mResponseQueue != null) {
            mResponseQueue.release();
            mResponseQueue = null;
        }
        if (mSocketHelper != null) {
            mSocketHelper.release();
            mSocketHelper = null;
        }
    }

    public void reset() {
        // Clearing the token makes the next sendCommand start a new session instead of sending
        // directly.
        mSessionId = 0;
    }


    private OnSocketDisconnectCallback mDisconnectCallback;


    public void setDisconnectCallback(OnSocketDisconnectCallback disconnectCallback) {
        mDisconnectCallback = disconnectCallback;
    }

    private void startSession() {
        // Token 0 because no session exists yet.
        AmbCommand session = AmbCommand.build().setMsgId(AmbConstant.MSGID_START_SESSION).setToken(0);
        mSocketHelper.sendData(session.getComand());
    }

    public void setResponseCallback(ResponseQueue.OnResponseCallback<SJCamResponse> call) {
        mResponseQueue.setCallback(call);
    }

    public void sendCommand(AmbCommand comand, boolean addCache, SJCamResponseListener<SJCamResponse> callback) {
        if (comand == null) return;
        // The listener is registered before anything is sent. A held command is resent later with
        // a null listener, because its listener was already registered here.
        addCallBack(comand.getMsgId(), callback);
        // Each call made without a session sends another start-session request. A command passed
        // with addCache false is not sent at all in this case.
        if (mSessionId == 0) {
            startSession();
            if (addCache) {
                mAmbCommands.add(comand);
            }
        } else {
            // Stamps the current token into the same object, so a held command resent later
            // carries the new token.
            comand.setToken(mSessionId);
            mSocketHelper.sendData(comand.getComand());
        }
    }

    public void sendCommand(int msgId, String type, String param, SJCamResponseListener<SJCamResponse> callback) {
        AmbCommand command = AmbCommand.build();
        command.setMsgId(msgId);
        if (type != null) {
            command.setType(type);
        }
        if (param != null) {
            command.setParam(param);
        }
        sendCommand(command, true, callback);
    }

    public void sendCommand(int msgId, SJCamResponseListener<SJCamResponse> callback) {
        sendCommand(msgId, null, null, callback);
    }


    public void sendCommand(AmbCommand comand, SJCamResponseListener<SJCamResponse> callback) {
        sendCommand(comand, true, callback);
    }

    /**
     * Called once the session id is known. It sends every held command again using the new token,
     * then empties the list, so a later session reply sends none of them again.
     */
    private void checkCommandQueue() {
        // Resending with addCache false can't add to the list, because mSessionId is positive
        // here, so the loop never changes the list it walks.
        if (mSessionId > 0 && mAmbCommands.size() > 0) {
            for (AmbCommand comand : mAmbCommands) {
                sendCommand(comand, false, null);
            }
            mAmbCommands.clear();
        }
    }


    private void addCallBack(int msgId, SJCamResponseListener<SJCamResponse> callback) {
        if (callback != null && mResponseQueue != null) {
            mResponseQueue.add(msgId, AmbResponseConver.conver(callback));
        }
    }


    @Override
    public void onDisconnect() {
        Log.e(TAG, "连接断开了喂。。。");
        if (mDisconnectCallback != null) {
            mDisconnectCallback.onSocketDisconnect();
        }
    }

    @Override
    public void onConnected() {
        Log.e(TAG, "连接成功了喂。。。");
    }

    @Override
    public void onConnectFail() {
        Log.e(TAG, "连接失败了喂。。。");
    }

    @Override
    public void onReadData(String source) {
        // Reads arrive in pieces. Each piece is added to the buffered start, and the text is
        // complete once every "{" outside a string has its "}".
        if (mPartialData != null) {
            source = mPartialData + source;
            mPartialData = null;
        }
        // Counts brace depth outside strings and skips the character after a backslash, so an
        // escaped quote does not end a string. For example, {"a":"}" ends at depth 1 and is kept
        // for the next read.
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}') depth--;
        }
        // An extra "}" leaves depth negative, and the text is parsed as it is.
        if (depth > 0 || inString) {
            //第一执行合并
            mPartialData = source;
            return;
        }
        if (!TextUtils.isEmpty(source)) {
            // TextUtils.split takes a regex, and each match eats the braces at the boundary. So
            // {"a":1}{"b":2} yields {"a":1 and "b":2}, and fixData restores the braces in parser.
            String[] messages = TextUtils.split(source, "\\}\\{");
            if (messages != null && messages.length > 1) {
                for (int i = 0; i < messages.length; i++) {
                    parser(messages[i]);
                }
                return;
            }
        }
        System.out.println("@@@@@@" + source);
        // A single reply, or empty text, goes straight to parser.
        parser(source);
    }

    /**
     * Adds only a missing leading "{" or trailing "}". Empty or null text is returned unchanged.
     */
    private String fixData(String source) {
        if (TextUtils.isEmpty(source)) return source;
        if (!source.startsWith("{")) source = "{" + source;
        if (!source.endsWith("}")) source = source + "}";
        return source;
    }

    private void parser(String s) {
        s = fixData(s);
        Console.log("get data..." + s);
        AmbaCamResponse response = new AmbaCamResponse(s);
        // Every reply reaches the queue before the session token is read from it, including the
        // session reply itself.
        mResponseQueue.response(response.getCmd(), response);
        int rval = response.getRval();
        int msgid = response.getMsgid();
        if (rval == 0 && msgid == AmbConstant.MSGID_START_SESSION) {
            // The param is cast to int, so a successful session reply must carry an integer param.
            mSessionId = (int) response.getParam();
            AmbProtocol.this.checkCommandQueue();
        }
    }


    public static class AmbDataPack {

        /**
         * Stays -1 when the text isn't valid JSON. When a valid reply lacks rval, optInt gives 0,
         * which isSuccess treats as success.
         */
        private int rval = -1;
        private int msgid;
        private String type;
        private Object param;
        private long size = 0;
        private String source;

        public AmbDataPack() {
        }

        public AmbDataPack(String source) {
            this.source = source;
            try {
                JSONObject json = new JSONObject(source);
                int rval = json.optInt("rval");
                int msg_id = json.optInt("msg_id");
                String type = json.optString("type");
                Object param = json.opt("param");
                setRval(rval);
                setMsgid(msg_id);
                setType(type);
                setParam(param);
                // getLong throws when size is missing. The fields above are already set by then,
                // so only size stays 0.
                size = json.getLong("size");
                setSize(size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getRval() {
            return rval;
        }

        public boolean isSuccess() {
            return rval == 0;
        }

        public String getSource() {
            return source;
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

        /**
         * Unchecked cast; a wrong type fails with ClassCastException where the caller assigns the
         * result.
         */
        public <T> T getParam() {
            return ((T) param);
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }

    }


    public static interface OnSocketDisconnectCallback {
        public void onSocketDisconnect();
    }

    //解析属性
    public List<String> parseOptions(String source) {
        List<String> options = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(source);
            // getInt throws on a missing key, and any error is logged and ends the parse with
            // whatever was collected. Options are read only when rval is 0 and msg_id is
            // MSGID_GET_CURRENT_SETTINGS.
            int rval = jsonObject.getInt("rval");

            int msgId = jsonObject.getInt("msg_id");
            if (rval == 0) {
                if (msgId == AmbConstant.MSGID_GET_CURRENT_SETTINGS) {
                    JSONArray array = jsonObject.getJSONArray(AmbCommand.KEY_OPTIONS);
                    for (int i = 0; i < array.length(); i++) {
                        String option = array.getString(i);
                        options.add(option);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }


    public Map<String, String> parseOptionsv2(String source) {
        Map<String, String> maps = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(source);
            int rval = jsonObject.getInt("rval");

            int msgId = jsonObject.getInt("msg_id");
            if (rval == 0) {
                // Only a reply with msg_id 2053 is read. Keys from all param objects go into one
                // map, and a later duplicate overwrites an earlier one, so [{"a":"1"},{"a":"2"}]
                // gives a=2.
                if (msgId == 2053) {
                    JSONArray array = jsonObject.getJSONArray("param");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = object.getString(key);
                            maps.put(key, value);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }

    public Map<String, String> parseParamsValue(String source) {
        Map<String, String> maps = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(source);
            int rval = jsonObject.getInt("rval");
            int msgId = jsonObject.getInt("msg_id");
            if (rval == 0) {
                // Same flattening as parseOptionsv2, but for the all-current-settings reply.
                if (msgId == AmbConstant.MSGID_GET_ALL_CURRENT_SETTINGS) {
                    JSONArray array = jsonObject.getJSONArray("param");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = object.getString(key);
                            maps.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }

    private static final String TAG_CHIP = "chip";
    private static final String TAG_API_VER = "api_ver";
    private static final String TAG_BRAND = "brand";
    private static final String TAG_MODEL = "model";
    private static final String TAG_FW_VERSION = "firmwareVersion";

    public AmbaDevModel parseDevModelForSourceData(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        AmbaDevModel model = null;
        try {
            model = new AmbaDevModel();
            JSONObject jsonObject = new JSONObject(line);
            String chip = jsonObject.optString(TAG_CHIP);
            // For chip "a7l" the model is api_ver and isAmba12 is false. Any other chip, including
            // a missing one, joins brand and model with spaces removed, so "Ab C" and "X 1" give
            // "AbCX1".
            if (TextUtils.equals("a7l", chip)) {
                model.model = jsonObject.optString(TAG_API_VER);
                model.isAmba12 = false;
            } else {
                model.isAmba12 = true;
                String brand = jsonObject.optString(TAG_BRAND).replace(" ", "");
                String md = jsonObject.optString(TAG_MODEL).replace(" ", "");
                model.model = brand + md;
                model.fwVersion = jsonObject.optString(TAG_FW_VERSION);
            }
        } catch (Exception e) {
            // A parse error still returns the model created above with default fields. Only empty
            // input returns null.
            e.printStackTrace();
        }
        return model;
    }
}
