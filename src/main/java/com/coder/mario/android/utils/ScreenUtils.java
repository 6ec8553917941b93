/*
 * Static helpers that read the context's display metrics to convert dp to pixels and give the
 * screen width.
 */
package com.coder.mario.android.utils;

import android.content.Context;

/**
 * Screen size and dp-to-px conversion. DensityUtils, DisplayUtils and SizeUtils are other names
 * for this class.
 */
public class ScreenUtils {

    /**
     * Protected so the alias classes can subclass it.
     */
    protected ScreenUtils() {
    }

    /** Converts dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the value: 10 dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
