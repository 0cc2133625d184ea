package com.meltelin.un.tool.util;

/**
 * Payload layouts of the Allwinner IOCTRL messages. Every int is four bytes, little endian (see
 * {@link Packet}); text fields are fixed-size byte arrays, NUL padded. Requests are packed by the
 * static combindContent methods (getTotalSize gives their length); replies are read by the
 * constructors.
 */
public class UNIOCtrlDefs {

    /**
     * Copies src into dst at offset, at most size - 1 bytes so the field stays NUL terminated.
     */
    private static void putText(byte[] src, byte[] dst, int offset, int size) {
        if (src == null) return;
        // Longer text is cut to size - 1 bytes, and the zeroed array supplies the terminator. For
        // example, a 40-byte ssid keeps 31 bytes. A null src leaves the field all zero.
        System.arraycopy(src, 0, dst, offset, Math.min(src.length, size - 1));
    }

    /**
     * A setting value: int value.
     */
    public static class AW_cdr_set_cmd {
        public static byte[] combindContent(int value) {
            // A new array is all zero, which the packed layouts rely on for padding.
            byte[] data = new byte[getTotalSize()];
            Packet.intToByteArray_Little(value, data, 0);
            return data;
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    /**
     * The camera clock: int year, month (1-12), day, hour, minute, second.
     */
    public static class AW_cdr_set_time {
        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] data = new byte[getTotalSize()];
            int[] values = {year, month, day, hour, minute, second};
            for (int i = 0; i < values.length; i++) {
                // Field i starts at i * 4: year at 0-3, month at 4-7, through second at 20-23,
                // which gives the 24 bytes of getTotalSize.
                Packet.intToByteArray_Little(values[i], data, i * 4);
            }
            return data;
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    /**
     * The camera's Wi-Fi: char ssid[32], char password[64], char confirm[64].
     */
    public static class AW_cdr_wifi_setting {
        public static byte[] combindContent(byte[] ssid, byte[] password, byte[] confirm) {
            byte[] data = new byte[getTotalSize()];
            putText(ssid, data, 0, 32);
            putText(password, data, 32, 64);
            // The offsets 0, 32 and 96 follow from the field sizes: 32 + 64 + 64 = 160.
            putText(confirm, data, 96, 64);
            return data;
        }

        public static int getTotalSize() {
            return 160;
        }
    }

    /**
     * A file on the camera (delete): char path[256].
     */
    public static class AW_cdr_handle_file {
        public static byte[] combindContent(byte[] path) {
            byte[] data = new byte[getTotalSize()];
            // A path longer than 255 bytes is cut, so it would name a different file.
            putText(path, data, 0, 256);
            return data;
        }

        public static int getTotalSize() {
            return 256;
        }
    }

    /**
     * The video whose thumbnail the camera should make: char path[256].
     */
    public static class AW_cdr_get_thumbnail extends AW_cdr_handle_file {
    }

    /**
     * One page of the file list: int totalCnt (pages), int currentIndex (0-based), then the rest
     * of the payload is filelist, "path:size;" entries in UTF-8. A page holds whole entries only.
     */
    public static class AW_cdr_get_file_list {
        public int totalCnt;
        public int currentIndex;
        public byte[] filelist;

        public AW_cdr_get_file_list(byte[] data) {
            totalCnt = Packet.byteArrayToInt_Little(data, 0);
            currentIndex = Packet.byteArrayToInt_Little(data, 4);
            // The reply needs at least 8 bytes; shorter data throws. An 8-byte reply gives an
            // empty filelist.
            filelist = new byte[data.length - 8];
            System.arraycopy(data, 8, filelist, 0, filelist.length);
        }
    }

    /**
     * The SD card: int total, int remain (MB).
     */
    public static class AW_cdr_tf_capacity {
        public int total;
        public int remain;

        public AW_cdr_tf_capacity(byte[] data) {
            total = Packet.byteArrayToInt_Little(data, 0);
            remain = Packet.byteArrayToInt_Little(data, 4);
        }
    }

    /**
     * Every current setting, as ints in the order of their setting codes (40961 record_quality
     * ... 41048 photo_motiontakephotos), then int record_switch (1 = recording) and char
     * firmware_version[32] ("model-version").
     */
    public static class AW_cdr_net_config {
        public int record_quality;
        public int record_duration;
        public int photo_quality;
        public int white_balance;
        public int exposure;
        public int record_sound;
        public int watermark;
        public int record_delayp;
        public int record_slowp;
        public int photo_timetakephotos;
        public int photo_automatictakephotos;
        public int led_freq;
        public int led_on_off;
        public int image_rotation;
        public int photo_motiontakephotos;
        public int record_switch;
        public byte[] firmware_version = new byte[32];

        /**
         * The reply needs at least 96 bytes: 16 ints (64 bytes) followed by the 32-byte version.
         */
        public AW_cdr_net_config(byte[] data) {
            record_quality = Packet.byteArrayToInt_Little(data, 0);
            record_duration = Packet.byteArrayToInt_Little(data, 4);
            photo_quality = Packet.byteArrayToInt_Little(data, 8);
            white_balance = Packet.byteArrayToInt_Little(data, 12);
            exposure = Packet.byteArrayToInt_Little(data, 16);
            record_sound = Packet.byteArrayToInt_Little(data, 20);
            watermark = Packet.byteArrayToInt_Little(data, 24);
            record_delayp = Packet.byteArrayToInt_Little(data, 28);
            record_slowp = Packet.byteArrayToInt_Little(data, 32);
            photo_timetakephotos = Packet.byteArrayToInt_Little(data, 36);
            photo_automatictakephotos = Packet.byteArrayToInt_Little(data, 40);
            led_freq = Packet.byteArrayToInt_Little(data, 44);
            led_on_off = Packet.byteArrayToInt_Little(data, 48);
            image_rotation = Packet.byteArrayToInt_Little(data, 52);
            photo_motiontakephotos = Packet.byteArrayToInt_Little(data, 56);
            // record_switch sits at 60, right after the fifteen settings.
            record_switch = Packet.byteArrayToInt_Little(data, 60);
            // If all 32 bytes are used, the version has no NUL. Readers should stop at the first
            // NUL or at the end.
            System.arraycopy(data, 64, firmware_version, 0, firmware_version.length);
        }
    }
}
