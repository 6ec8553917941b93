/*
 * Builds the page background bitmap for a reading theme number, using the same 0 to 5 numbering
 * that ReadPrefs stores. Solid themes fill a screen-sized bitmap with a color resource, while
 * theme 3 decodes a drawable instead.
 */
package com.yr.cdread.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.utils.ScreenUtils;

public class ThemeBitmaps {

    public static Bitmap createThemeBitmap(int theme) {
        // The screen-sized ARGB_8888 bitmap is allocated for every theme. A number outside 0 to 5
        // matches no case, so it is returned unfilled with all pixels transparent.
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
        switch (theme) {
            case 0:
                bitmap.eraseColor(ContextCompat.getColor(AppContext.getInstance(), R.color.read_theme_white));
                break;
            case 1:
                bitmap.eraseColor(ContextCompat.getColor(AppContext.getInstance(), R.color.read_theme_yellow));
                break;
            case 2:
                bitmap.eraseColor(ContextCompat.getColor(AppContext.getInstance(), R.color.read_theme_green));
                break;
            case 3:
                // Replaces the allocated bitmap with the decoded leather drawable, whose size
                // comes from the resource, not the screen.
                bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.theme_leather_bg);
                break;
            case 4:
                bitmap.eraseColor(ContextCompat.getColor(AppContext.getInstance(), R.color.read_theme_gray));
                break;
            case 5:
                bitmap.eraseColor(ContextCompat.getColor(AppContext.getInstance(), R.color.read_theme_night));
                break;
        }
        return bitmap;
    }
}
