/*
 * Thin static wrappers that hand color and drawable lookups to ContextCompat, which resolves them
 * against the given context's theme.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    /**
     * Returns a color associated with a particular resource ID<br>
     * and styled for the current theme.
     */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

}
