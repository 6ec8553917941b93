package com.qy.encrypt;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Stand-in for the backend's chapter content cipher (not served by any registry). It pairs with
 * the stand-in server in stubs/java/backend, which enciphers chapter text with
 * {@link #encrypt(String)}. The text's bytes in the chosen charset are XORed with a keystream
 * drawn from the seed, then Base64-encoded; {@link #decrypt(String)} reverses it.
 */
public class ContentCipher {

    private final char[] seed;
    private Charset charset = Charset.forName("UTF-8");

    public ContentCipher(char[] seed) {
        this.seed = seed.clone();
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public String decrypt(String text) {
        byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
        return new String(apply(bytes), charset);
    }

    public String encrypt(String text) {
        return Base64.getEncoder().encodeToString(apply(text.getBytes(charset)));
    }

    private byte[] apply(byte[] bytes) {
        long state = 1125899906842597L;
        for (char c : seed) {
            state = 31 * state + c;
        }
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            state = state * 6364136223846793005L + 1442695040888963407L;
            int key = (int) (state >>> 56) ^ (seed.length == 0 ? 0 : seed[i % seed.length]);
            out[i] = (byte) (bytes[i] ^ key);
        }
        return out;
    }
}
