/*
 * Inflates pop_bind_exit, fills its title and message from string resources, and keeps the two
 * button views. The chained setters then give each button a label and a click action.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Two-button question shown before leaving (such as "add to shelf?"); the callers' click
 * listeners decide when it closes.
 */
public class BindExitPopup extends PopupWindow {

    private final TextView tvContinue;
    private final TextView tvExit;

    public BindExitPopup(Activity activity, @StringRes int title, @StringRes int message) {
        // The last argument makes the popup focusable, so it takes the back key and touches
        // instead of the screen below.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_bind_exit, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        tvContinue = view.findViewById(R.id.tv_continue);
        tvExit = view.findViewById(R.id.tv_exit);
        // A transparent background drawable is set because older Android versions close a
        // PopupWindow on an outside touch only when it has one.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Returns this, so continue and exit can be set in one chain before showing.
     */
    public BindExitPopup setContinueButton(String text, View.OnClickListener listener) {
        tvContinue.setText(text);
        tvContinue.setOnClickListener(listener);
        return this;
    }

    public BindExitPopup setExitButton(String text, View.OnClickListener listener) {
        tvExit.setText(text);
        tvExit.setOnClickListener(listener);
        return this;
    }
}
