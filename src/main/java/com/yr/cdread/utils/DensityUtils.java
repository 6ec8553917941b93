/*
 * Static helpers for pixel sizes and device facts. The dp helpers pass straight to the inherited
 * dp2px, and the rest read display metrics, the secure settings and Build.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.coder.mario.android.utils.ScreenUtils;

/**
 * Screen sizes, dp conversion (dp2px and getScreenWidth from ScreenUtils) and the device facts
 * sent with requests.
 */
public class DensityUtils extends ScreenUtils {

    /**
     * dip2px and dipToPx are the same call under two names.
     */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Height in pixels, read from the display metrics of this context's resources.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The device's Android id; empty when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A guest's name, made from the device id; callers show its last five characters.
     */
    public static String getDefaultUserName(Context context) {
        String id = getDeviceId(context);
        // An empty or missing id gives "00000"; otherwise the id is upper-cased, so "a1b2" becomes
        // "A1B2".
        return TextUtils.isEmpty(id) ? "00000" : id.toUpperCase();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
