/*
 * A process-wide singleton over one private preferences file. init creates it once from the
 * application context and getInstance merely returns it, so getInstance gives null until init has
 * run. Each getter reads the file on every call and computes its default at that point. Each
 * setter stores its value without checks through apply. The settings dialog writes these values
 * and reads them back to show the current choice.
 */
package com.yr.readerlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.yr.readerlibrary.util.DimensionUtils;

/**
 * The reader's settings, kept in shared preferences: night mode, theme, font size, line spacing,
 * brightness and the page-turn style (0 curl, 1 cover, 2 slide, 3 none).
 */
public class PageAnimManager {
    private static final String PREFS = "reader_settings";
    private static final String KEY_NIGHT = "night_mode";
    private static final String KEY_THEME = "theme";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_LINE_SPACING = "line_spacing";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_FOLLOW_SYSTEM = "follow_system_brightness";
    private static final String KEY_PAGE_MODE = "page_mode";

    /**
     * Written only under the class lock in init; getInstance reads it without that lock.
     */
    private static PageAnimManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PageAnimManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Safe to call repeatedly; only the application context is kept.
     */
    public static synchronized PageAnimManager init(Context context) {
        if (instance == null) {
            instance = new PageAnimManager(context.getApplicationContext());
        }
        return instance;
    }

    public static PageAnimManager getInstance() {
        return instance;
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT, false);
    }

    public void setNightMode(boolean nightMode) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putBoolean(KEY_NIGHT, nightMode).apply();
    }

    /**
     * 0, 1, 3, 4 are plain colours; 2, the default, is the paper image.
     */
    public int getTheme() {
        return prefs.getInt(KEY_THEME, 2);
    }

    public void setTheme(int theme) {
        prefs.edit().putInt(KEY_THEME, theme).apply();
    }

    /**
     * In pixels; 18 sp by default.
     */
    public int getFontSize() {
        // Until a size is saved, the default is recomputed from the current display on each read;
        // at a scaled density of 3, 18 sp gives 54 px.
        return prefs.getInt(KEY_FONT_SIZE, (int) DimensionUtils.spToPx(context, 18));
    }

    public void setFontSize(int fontSize) {
        prefs.edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    /**
     * In pixels; the reader's default spacing until one is chosen.
     */
    public int getLineSpacing() {
        // The dimension resource is read in pixels and truncated toward zero.
        return prefs.getInt(KEY_LINE_SPACING, (int) context.getResources().getDimension(R.dimen.reading_line_spacing));
    }

    public void setLineSpacing(int lineSpacing) {
        prefs.edit().putInt(KEY_LINE_SPACING, lineSpacing).apply();
    }

    public Typeface getTypeface() {
        // Always the platform default face; no font setting is stored.
        return Typeface.DEFAULT;
    }

    public boolean isFollowSystemBrightness() {
        return prefs.getBoolean(KEY_FOLLOW_SYSTEM, true);
    }

    public void setFollowSystemBrightness(boolean followSystem) {
        prefs.edit().putBoolean(KEY_FOLLOW_SYSTEM, followSystem).apply();
    }

    /**
     * On the system scale, 0 to 255.
     */
    public float getBrightness() {
        // The default of 125 applies until a brightness is saved.
        return prefs.getFloat(KEY_BRIGHTNESS, 125f);
    }

    public void setBrightness(float brightness) {
        prefs.edit().putFloat(KEY_BRIGHTNESS, brightness).apply();
    }

    public int getPageMode() {
        // Both names read the same key, so a page mode set through setPageAnimIndex is what
        // getPageMode returns.
        return getPageAnimIndex();
    }

    /**
     * The page-turn style picked in the settings screen and the reader's page mode are one value.
     */
    public int getPageAnimIndex() {
        return prefs.getInt(KEY_PAGE_MODE, 0);
    }

    public void setPageAnimIndex(int index) {
        prefs.edit().putInt(KEY_PAGE_MODE, index).apply();
    }
}
