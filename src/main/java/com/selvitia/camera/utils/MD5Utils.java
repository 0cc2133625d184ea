/*
 * Hashes a file's bytes with MD5 by streaming them through a MessageDigest, then formats the
 * digest as hex.
 */
package com.selvitia.camera.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 of the file's content as 32 lower-case hex digits, the form md5sum prints.
     */
    public static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that callers handle only one checked exception type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        // Reads in 8 KB blocks until read returns -1; the finally block closes the file even when
        // a read throws.
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xFF stops a negative byte from sign-extending, so -1 prints as ff, and
            // %02x pads 0x0a to 0a.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
