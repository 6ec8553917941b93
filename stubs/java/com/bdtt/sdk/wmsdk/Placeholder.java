// Part of the TT ad SDK stand-in (ad service, not served; not rebuilt): draws the placeholder ad
// image, a solid block with the word AD.
package com.bdtt.sdk.wmsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

final class Placeholder {
    static final int BACKGROUND = Color.rgb(0xFF, 0xC1, 0x07);

    private Placeholder() {
    }

    static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x21, 0x21, 0x21));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 2f);
        canvas.drawText("AD", width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
        return bitmap;
    }
}
