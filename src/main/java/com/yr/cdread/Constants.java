/*
 * Holds the app's storage folder paths, which stay null until the application calls init, and
 * hands out the base URLs. Every URL getter returns the same server address, taken from a system
 * property or a built-in default and always ending with a slash.
 */
package com.yr.cdread;

import android.content.Context;

import java.io.File;

/**
 * Base URLs and the app's storage folders. The folders are set by {@link #init(Context)} when
 * the application starts; each folder path ends with a separator.
 */
public final class Constants {

    /**
     * System property naming the backend; every base URL below is this one server.
     */
    private static final String BACKEND_URL_KEY = "yr.backend.url";
    private static final String DEFAULT_BACKEND_URL = "http://localhost:8123/";

    /** Root of the app's own files; local books found under it are not offered for import. */
    public static String APP_STORAGE_DIR;
    /** HTTP and chapter list cache; cleared from the settings screen. */
    public static String cacheDir;
    /**
     * cachePath and DOWNLOAD_DIR are second names for cacheDir and downloadDir; init assigns them
     * the same strings.
     */
    public static String cachePath;
    /** Downloaded chapter texts. */
    public static String BOOK_CACHE_DIR;
    /** Downloaded apks. */
    public static String downloadDir;
    public static String DOWNLOAD_DIR;
    public static String WEB_CACHE_PATH;

    private Constants() {
    }

    /**
     * Package-private, called from AppContext.onCreate. Paths nest inside internal storage; for
     * example, the book cache becomes "<files>/cache/book/".
     */
    static void init(Context context) {
        APP_STORAGE_DIR = context.getFilesDir().getAbsolutePath() + File.separator;
        cacheDir = APP_STORAGE_DIR + "cache" + File.separator;
        cachePath = cacheDir;
        BOOK_CACHE_DIR = cacheDir + "book" + File.separator;
        downloadDir = APP_STORAGE_DIR + "download" + File.separator;
        DOWNLOAD_DIR = downloadDir;
        // The web cache sits under the system cache directory rather than the files directory, so
        // the system may clear it when storage runs low.
        WEB_CACHE_PATH = context.getCacheDir().getAbsolutePath() + File.separator + "web" + File.separator;
    }

    private static String getBackendUrl() {
        // The property is read on every call, so a value set at runtime applies to URLs fetched
        // afterwards.
        String url = System.getProperty(BACKEND_URL_KEY, DEFAULT_BACKEND_URL);
        // A value without a trailing slash gets one, so relative request paths join onto it
        // correctly.
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getDefaultUrl() {
        return getBackendUrl();
    }

    public static String getUserBaseUrl() {
        return getBackendUrl();
    }

    public static String getConfigBaseUrl() {
        return getBackendUrl();
    }

    public static String getAdBaseUrl() {
        return getBackendUrl();
    }

    /** The ?service= host of VipService and ChapterApi. */
    public static String getBookBaseUrl() {
        return getBackendUrl();
    }

    /** The stats host of LogApi's relative paths. */
    public static String getStatBaseUrl() {
        return getBackendUrl();
    }
}
