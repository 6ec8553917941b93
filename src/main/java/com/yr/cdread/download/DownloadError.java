package com.yr.cdread.download;

/**
 * Why a download failed: a network or file error, or a file whose MD5 is not the expected one.
 */
public class DownloadError extends Exception {

    public static final int NETWORK = 1;
    public static final int MD5_MISMATCH = 2;

    private final int code;

    public DownloadError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
