/*
 * Passed to the error callbacks of DownloadListener by DownloadManager.
 */
package com.yr.cdread.download;

/**
 * Why a download failed: a network or file error, or a file whose MD5 is not the expected one.
 */
public class DownloadError extends Exception {

    /**
     * cause is null for an MD5 mismatch.
     */
    public DownloadError(String message, Throwable cause) {
        super(message, cause);
    }
}
