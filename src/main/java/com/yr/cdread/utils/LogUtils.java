/*
 * Logging helpers that pass a message and a level constant to a private log method, which discards
 * them; logException alone has an effect, printing the stack trace.
 */
package com.yr.cdread.utils;

import android.util.Log;

public class LogUtils {

    public static void logInfo(String message) {
        log(message, Log.DEBUG);
    }

    public static void logDebug(String message) {
        log(message, Log.INFO);
    }

    public static void logError(String message) {
        log(message, Log.ERROR);
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }

    private static void log(String message, final int logLevel) {
        // No-op: messages are not written anywhere
    }
}
