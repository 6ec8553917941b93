/*
 * Two request helpers: one percent-encodes a channel name for a header, and one hashes a file's
 * bytes to lower-case hex MD5.
 */
package com.yr.cdread.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class SignUtils {

    /**
     * The channel in a form a request header can carry: UTF-8 percent-encoding, so a channel
     * name in Chinese is sent as plain ASCII; null becomes "".
     */
    public static String encodeChannel(String channel) {
        if (channel == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return channel;
        }
    }

    /**
     * Lower-case hex MD5 of a file's bytes, or null when it can't be read.
     */
    public static String md5Of(File file) {
        // try-with-resources closes the stream on every path. Any failure, including a missing
        // file, ends in the catch and returns null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file. The fixed 8192-byte buffer keeps memory use flat for
            // large files.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return HexUtils.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
