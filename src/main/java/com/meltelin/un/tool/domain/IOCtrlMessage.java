package com.meltelin.un.tool.domain;

/**
 * One IOCTRL message for a session: its type and the first size bytes of data as payload (data
 * may be null when size is 0).
 */
public class IOCtrlMessage {
    private int sid;
    private int ioCtrlType;
    private byte[] ioCtrlData;
    private int ioCtrlDataSize;

    public IOCtrlMessage(int sid, int ioCtrlType, byte[] ioCtrlData, int ioCtrlDataSize) {
        this.sid = sid;
        this.ioCtrlType = ioCtrlType;
        // The array is stored as passed, not copied. Only its first ioCtrlDataSize bytes are the
        // payload.
        this.ioCtrlData = ioCtrlData;
        this.ioCtrlDataSize = ioCtrlDataSize;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCtrlType() {
        return ioCtrlType;
    }

    public byte[] getIOCtrlData() {
        return ioCtrlData;
    }

    public int getIOCtrlDataSize() {
        return ioCtrlDataSize;
    }
}
