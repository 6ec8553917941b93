/*
 * Converts sp and dp to pixels with the resources' current display metrics, and shortens text for
 * display.
 */
package com.yr.readerlibrary.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Cuts text longer than maxLength characters and marks the cut with "...".
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        // For example, "abcdef" with 3 gives "abc...", so the result can be three characters
        // longer than maxLength; a negative maxLength makes substring throw.
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }
}
