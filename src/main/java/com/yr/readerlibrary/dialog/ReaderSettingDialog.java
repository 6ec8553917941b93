/*
 * Builds a full-width sheet at the bottom of the screen whose controls are wired in onCreate.
 * Every handler first saves the new value through PageAnimManager, then updates its group's
 * selection, then calls the listener if one is set. The constructor fixes the font limits and
 * caches the line spacing before the views exist. The listener can be replaced at any time, since
 * handlers look it up when they fire.
 */
package com.yr.readerlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yr.readerlibrary.PageAnimManager;
import com.yr.readerlibrary.R;
import com.yr.readerlibrary.util.DimensionUtils;

/**
 * The reader's settings sheet: brightness, font size, line spacing, background theme and the
 * page-turn style. Each choice is saved in PageAnimManager and reported to the listener.
 */
public class ReaderSettingDialog extends Dialog {

    public interface OnSettingChangeListener {
        /**
         * bright is on the system scale, 0 to 255.
         */
        void onBrightnessChanged(Boolean isSystem, float bright);

        /**
         * In pixels.
         */
        void onFontSizeChanged(int fontSize);

        /**
         * In pixels. The reader lays the pages out again with the saved day theme, so a new
         * background theme is reported here too.
         */
        void onLineSpacingChanged(int lineSpacing);

        void onPageModeChanged(int pageMode);
    }

    /**
     * Index i stands for (i + 1) / 2 times the default spacing.
     */
    private static final int[] SPACING_IDS = {R.id.tv_spacing_0, R.id.tv_spacing_1, R.id.tv_spacing_2};
    /**
     * The array index is the theme number that is saved.
     */
    private static final int[] THEME_IDS = {R.id.v_theme_0, R.id.v_theme_1, R.id.v_theme_2, R.id.v_theme_3, R.id.v_theme_4};
    /**
     * The array index is the page mode that is saved, from 0 curl to 3 none.
     */
    private static final int[] PAGE_MODE_IDS = {R.id.tv_page_mode_0, R.id.tv_page_mode_1, R.id.tv_page_mode_2, R.id.tv_page_mode_3};

    private final PageAnimManager settings;
    private OnSettingChangeListener listener;
    /**
     * Held here so that a theme click can report the current spacing without rereading it.
     */
    private int lineSpacing;
    /**
     * Pixel values taken from the activity's metrics: 12 sp, 36 sp and a 2 sp step.
     */
    private final int minFontSize, maxFontSize, fontStep;
    private TextView fontSizeText;
    private CheckBox systemBrightnessBox;

    public ReaderSettingDialog(Activity activity) {
        super(activity);
        settings = PageAnimManager.init(activity);
        minFontSize = (int) DimensionUtils.spToPx(activity, 12);
        maxFontSize = (int) DimensionUtils.spToPx(activity, 36);
        fontStep = (int) DimensionUtils.spToPx(activity, 2);
        lineSpacing = settings.getLineSpacing();
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reader_setting);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        SeekBar brightnessBar = findViewById(R.id.sb_brightness);
        systemBrightnessBox = findViewById(R.id.cb_system_brightness);
        // The saved float is cut to an int; the bar is set before its listener is attached, so
        // nothing is saved or reported.
        brightnessBar.setProgress((int) settings.getBrightness());
        systemBrightnessBox.setChecked(settings.isFollowSystemBrightness());
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Moving the bar leaves the system brightness.
                    settings.setBrightness(progress);
                    // If the box was checked, this fires its listener, which saves follow-system
                    // as off and notifies once; notifyBrightness below then notifies again with
                    // the same values.
                    systemBrightnessBox.setChecked(false);
                    notifyBrightness();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Attached after the initial setChecked, so restoring the saved state neither saves nor
        // notifies.
        systemBrightnessBox.setOnCheckedChangeListener((button, checked) -> {
            settings.setFollowSystemBrightness(checked);
            notifyBrightness();
        });

        fontSizeText = findViewById(R.id.tv_font_size);
        showFontSize(settings.getFontSize());
        findViewById(R.id.tv_font_smaller).setOnClickListener(v -> changeFontSize(-fontStep));
        findViewById(R.id.tv_font_bigger).setOnClickListener(v -> changeFontSize(fontStep));

        for (int i = 0; i < SPACING_IDS.length; i++) {
            // 0.5, 1 and 1.5 times the default spacing.
            final int spacing = (int) (getContext().getResources().getDimension(R.dimen.reading_line_spacing) * (i + 1) / 2);
            findViewById(SPACING_IDS[i]).setSelected(spacing == lineSpacing);
            findViewById(SPACING_IDS[i]).setOnClickListener(v -> {
                lineSpacing = spacing;
                settings.setLineSpacing(spacing);
                select(SPACING_IDS, v);
                if (listener != null) {
                    listener.onLineSpacingChanged(lineSpacing);
                }
            });
        }
        for (int i = 0; i < THEME_IDS.length; i++) {
            final int theme = i;
            findViewById(THEME_IDS[i]).setSelected(theme == settings.getTheme());
            findViewById(THEME_IDS[i]).setOnClickListener(v -> {
                settings.setTheme(theme);
                select(THEME_IDS, v);
                if (listener != null) {
                    // The spacing passed on is unchanged; only the saved theme differs.
                    listener.onLineSpacingChanged(lineSpacing);
                }
            });
        }
        for (int i = 0; i < PAGE_MODE_IDS.length; i++) {
            final int pageMode = i;
            findViewById(PAGE_MODE_IDS[i]).setSelected(pageMode == settings.getPageMode());
            findViewById(PAGE_MODE_IDS[i]).setOnClickListener(v -> {
                settings.setPageAnimIndex(pageMode);
                select(PAGE_MODE_IDS, v);
                if (listener != null) {
                    listener.onPageModeChanged(pageMode);
                }
            });
        }
    }

    private void notifyBrightness() {
        if (listener != null) {
            // Reads both values back from the settings, so the listener gets exactly what was
            // saved.
            listener.onBrightnessChanged(settings.isFollowSystemBrightness(), settings.getBrightness());
        }
    }

    private void changeFontSize(int delta) {
        // At a scaled density of 3 the limits are 36 and 108 px and the step is 6, so 105 plus 6
        // is clamped to 108.
        int fontSize = Math.max(minFontSize, Math.min(maxFontSize, settings.getFontSize() + delta));
        // At a limit the clamped value equals the saved one, so the click does nothing: no save,
        // no label change and no callback.
        if (fontSize == settings.getFontSize()) {
            return;
        }
        settings.setFontSize(fontSize);
        showFontSize(fontSize);
        if (listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    private void showFontSize(int fontSize) {
        // Shown in sp, so 54 px at a scaled density of 3 reads as 18.
        fontSizeText.setText(String.valueOf(Math.round(fontSize / getContext().getResources().getDisplayMetrics().scaledDensity)));
    }

    private void select(int[] ids, View selected) {
        for (int id : ids) {
            // Compares view references, so exactly the clicked view in the group ends up selected.
            findViewById(id).setSelected(findViewById(id) == selected);
        }
    }
}
