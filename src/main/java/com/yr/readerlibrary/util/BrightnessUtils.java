/*
 * Converts a 0 to 255 brightness into the window's own brightness setting, and reads the system
 * brightness.
 */
package com.yr.readerlibrary.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness values use the system scale, 0 to 255.
 */
public class BrightnessUtils {

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // At least 1, since a window brightness of 0 turns some screens off.
        lp.screenBrightness = Math.max(1f, Math.min(brightness, 255f)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static int getSystemBrightness(Activity activity) {
        // Falls back to 125 when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
