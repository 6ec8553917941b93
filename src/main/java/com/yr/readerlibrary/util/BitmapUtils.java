/*
 * Decodes bitmap resources scaled toward a requested size and snapshots an activity window.
 * decodeSampled reads the image bounds, has calculateInSampleSize turn them into a sampling
 * factor, then decodes with it. captureWindow reads the decor view's drawing cache, which the
 * PagePresenter constructor turns on.
 */
package com.yr.readerlibrary.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;

public class BitmapUtils {
    /**
     * The bounds-only pass fills outWidth and outHeight without allocating pixels; the second pass
     * decodes with the factor derived from them.
     */
    public static Bitmap decodeSampled(Resources c, int resID, int reqWidth, int reqHeight) {
        // 先将Option.inJustDecodeBounds为true
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 将Option.inPreferredConfig设为RGB_565可以将内存消耗降为原来一半
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(c, resID, options);
        // 按比例计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(c, resID, options);
    }

    /**
     * Takes the smaller of the two rounded side ratios, or 1 when both sides fit. Example:
     * 2000x3000 for 1080x1920 gives round(1.85) = 2 and round(1.56) = 2, so the factor is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float)height / reqHeight);
            final int halfWidth = Math.round((float)width / reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    @Nullable
    public static Bitmap captureWindow(Activity activity)
    {
        final View root = activity.getWindow().getDecorView();
        Bitmap cache = root.getDrawingCache();
        Point outSize=new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();

        display.getSize(outSize);

        if (cache == null)
        {
            return null;
        }

        // The cache is destroyed after use, so the next call renders it again from the current
        // window.
        Bitmap bitmap = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), cache.getHeight());

        root.destroyDrawingCache();

        return bitmap;
    }
}
