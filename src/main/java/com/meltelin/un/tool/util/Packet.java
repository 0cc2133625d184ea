package com.meltelin.un.tool.util;

/**
 * Little-endian conversions between ints and bytes, the byte order of every IOCTRL payload.
 */
public class Packet {

    public static int byteArrayToInt_Little(byte[] bytes) {
        return byteArrayToInt_Little(bytes, 0);
    }

    /**
     * Reads the four bytes at offset, lowest byte first.
     */
    public static int byteArrayToInt_Little(byte[] bytes, int offset) {
        // & 0xFF stops negative bytes from sign-extending. For example, bytes 0x01, 0x02, 0, 0
        // read as 513.
        return (bytes[offset] & 0xFF)
                | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16
                | (bytes[offset + 3] & 0xFF) << 24;
    }

    /**
     * Writes value into the four bytes at offset, lowest byte first.
     */
    public static void intToByteArray_Little(int value, byte[] bytes, int offset) {
        // Each cast keeps the low eight bits of its shift, so 513 becomes 0x01, 0x02, 0, 0. offset
        // + 4 must not exceed the array length.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
