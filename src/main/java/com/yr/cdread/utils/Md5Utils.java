/*
 * Produces MD5 digests of strings or bytes, rendered as text by HexUtils.toHex.
 */
package com.yr.cdread.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String string) {
        // Null, empty or whitespace-only input returns null instead of a digest.
        if (string == null || string.trim().length() < 1)
            return null;
        byte[] hash = null;
        try {
            // Encoding explicitly as UTF-8 makes the digest of a given string the same on every
            // device.
            hash = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return md5(hash);
    }

    public static String md5(byte[] raw) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(raw);
            return HexUtils.toHex(md5Bytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
