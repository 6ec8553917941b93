/*
 * Converts between dp and pixels, rounding to the nearest: 3 dp at density 1.5 is 4.5, and adding
 * 0.5 makes 5.
 */
package com.yr.common.ad.util;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
