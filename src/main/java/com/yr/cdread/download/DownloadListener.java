/*
 * DownloadManager calls both names of each event in turn, the first-listed name first, on its
 * worker thread.
 */
package com.yr.cdread.download;

import java.io.File;

/**
 * Download events, each under two names; a listener overrides the names it uses. The first
 * argument is the download's URL.
 */
public interface DownloadListener {

    /**
     * now counts the bytes written so far; total is the reported content length, or -1 when the
     * server gives none.
     */
    default void onProgress(String id, long now, long total) {
    }

    /** The file was already there. */
    default void onFinish(String id, String filePath) {
    }

    default void onComplete(String id, File file) {
    }

    default void onError(String id, DownloadError error) {
    }

    default void onDownloadProgress(String url, long now, long total) {
    }

    default void onDownloadExists(String url, String filePath) {
    }

    default void onDownloadComplete(String url, File file) {
    }

    default void onDownloadError(String url, DownloadError error) {
    }
}
