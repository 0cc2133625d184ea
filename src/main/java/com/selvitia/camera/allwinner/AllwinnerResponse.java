package com.selvitia.camera.allwinner;

import com.meltelin.un.tool.util.Packet;
import com.selvitia.camera.core.SJCamResponse;

import java.nio.charset.Charset;

/**
 * One message from the camera, as the SDK hands it over: session, device uid, IOCTRL type and
 * payload. The state code is the int at the start of the payload (0 = success); a message with
 * a shorter payload counts as success, its arrival being the answer.
 */
public class AllwinnerResponse extends SJCamResponse {
    private int sid;
    private String uid;
    private int ioCtrlType;
    private byte[] data;

    public AllwinnerResponse(int sid, byte[] uid, int ioCtrlType, byte[] data, int len) {
        this.sid = sid;
        // Trimming strips characters up to and including space from both ends, so NUL padding
        // around the uid is removed.
        this.uid = uid == null ? null : new String(uid, Charset.forName("UTF-8")).trim();
        this.ioCtrlType = ioCtrlType;
        // The payload is cut to len only when len is shorter than the buffer. For example, a
        // 64-byte buffer with len 8 gives 8 bytes. A len that is negative or not shorter keeps the
        // buffer as it came, uncopied.
        if (data != null && len >= 0 && len < data.length) {
            byte[] copy = new byte[len];
            System.arraycopy(data, 0, copy, 0, len);
            data = copy;
        }
        this.data = data;
    }

    public int getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public int getIOCTRLType() {
        return ioCtrlType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int getStateCode() {
        // A payload shorter than four bytes has no state code to read.
        if (data == null || data.length < 4) return CODE_SUCCESS;
        // Reads the first four bytes as the code; any value other than 0 is a failure.
        return Packet.byteArrayToInt_Little(data);
    }

    @Override
    public int getCmd() {
        return ioCtrlType;
    }

    @Override
    public String getSource() {
        return "type " + ioCtrlType + ", " + (data == null ? 0 : data.length) + " bytes";
    }

    @Override
    public <T> T getParam() {
        // The cast is unchecked: the caller must ask for byte[], or a ClassCastException comes
        // where the value is used.
        return (T) data;
    }

    @Override
    public String getValue() {
        return null;
    }
}
