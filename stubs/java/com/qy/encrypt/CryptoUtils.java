package com.qy.encrypt;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Stand-in for the backend's response encryption library (not served by any registry). It pairs
 * with the stand-in server in stubs/java/backend: the server encodes the two raw endpoints
 * (ads and novel config) with {@link #encrypt(String)}, and the app decodes them with
 * {@link #decrypt(String)}. The encoding is plain Base64 of the UTF-8 text.
 */
public final class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CryptoUtils() {
    }

    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(text.trim()), UTF_8);
    }

    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }
}
