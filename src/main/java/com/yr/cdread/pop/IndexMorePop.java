/*
 * Reads the list/cover flag from AppContext once, when the popup is built, and labels the mode
 * item from it. Every item click dismisses the popup before anything else. The mode item then
 * stores the flipped flag and reports it; the other items call their own listener if one is set.
 */
package com.yr.cdread.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;

/**
 * Shelf "more" menu: add book, recent reading, list/cover switch and edit. The switch saves the
 * new mode under shelf_show_mode_is_list, which the shelf reads when it builds its list. A pick
 * closes the menu.
 */
public class IndexMorePop extends PopupWindow {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnShowModeChangeListener {
        void onShowModeChanged(boolean isList);
    }

    private static final String KEY_SHOW_MODE_IS_LIST = "shelf_show_mode_is_list";

    private OnClickListener onAddBookListener;
    private OnClickListener onRecentReadListener;
    private OnClickListener onEditListener;
    private OnShowModeChangeListener onShowModeChangeListener;

    public IndexMorePop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_index_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // isList is fixed for this instance, so the popup must be built again to show a changed
        // mode; reusing it would save the same flipped value a second time.
        final boolean isList = AppContext.getBoolean2(KEY_SHOW_MODE_IS_LIST, false);
        TextView tvShowMode = view.findViewById(R.id.tv_show_mode);
        // The item offers the other mode.
        tvShowMode.setText(isList ? "封面模式" : "列表模式");
        tvShowMode.setOnClickListener(v -> {
            // Saving happens before the listener runs, so a listener that rereads the flag already
            // sees the new mode.
            dismiss();
            AppContext.saveBoolean(KEY_SHOW_MODE_IS_LIST, !isList);
            if (onShowModeChangeListener != null) {
                // For example, a popup built in cover mode (false) saves true on a tap and reports
                // true.
                onShowModeChangeListener.onShowModeChanged(!isList);
            }
        });
        view.findViewById(R.id.tv_add_book).setOnClickListener(v -> run(onAddBookListener));
        view.findViewById(R.id.tv_recent_read).setOnClickListener(v -> run(onRecentReadListener));
        view.findViewById(R.id.tv_edit).setOnClickListener(v -> run(onEditListener));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * A menu pick with no listener set still closes the menu.
     */
    private void run(OnClickListener listener) {
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setOnAddBookListener(OnClickListener listener) {
        this.onAddBookListener = listener;
    }

    public void setOnRecentReadListener(OnClickListener listener) {
        this.onRecentReadListener = listener;
    }

    public void setOnEditListener(OnClickListener listener) {
        this.onEditListener = listener;
    }

    public void setOnShowModeChangeListener(OnShowModeChangeListener listener) {
        this.onShowModeChangeListener = listener;
    }
}
