/*
 * Reads screen size and density from the application-wide AppContext resources, so callers never
 * pass a Context.
 */
package com.yr.cdread.utils;

import com.yr.cdread.AppContext;

public class ScreenUtils {
    public static int getScreenWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPxFloat(float dp) {
        final float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28, not 27.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }
}
