/*
 * Builds one full-width row per string in reader_feedback_items at run time, each a fixed 44 dp
 * high. The tapped row's text goes to the listener set by setOnFeedbackSelected, and a cancel
 * button closes the popup.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Reader feedback: one row per preset problem; picking a row hands its text to the listener.
 */
public class FeedbackPopup extends PopupWindow {

    public interface OnFeedbackSelected {
        void onSelected(String content);
    }

    private OnFeedbackSelected onFeedbackSelected;

    public FeedbackPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_feedback, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout items = getContentView().findViewById(R.id.layout_feedback_items);
        // Converts 44 dp to pixels with the screen density and truncates, so density 2.0 gives 88
        // px and 1.5 gives 66.
        int height = (int) (44 * activity.getResources().getDisplayMetrics().density);
        for (String content : activity.getResources().getStringArray(R.array.reader_feedback_items)) {
            TextView item = new TextView(activity);
            item.setText(content);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(activity.getResources().getColor(R.color.text_main));
            // Each lambda captures its own content, so the listener gets the text of the row
            // actually tapped.
            item.setOnClickListener(v -> {
                // Picking a row leaves the popup open; the listener must dismiss it if needed.
                if (onFeedbackSelected != null) {
                    onFeedbackSelected.onSelected(content);
                }
            });
            items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnFeedbackSelected(OnFeedbackSelected listener) {
        this.onFeedbackSelected = listener;
    }
}
