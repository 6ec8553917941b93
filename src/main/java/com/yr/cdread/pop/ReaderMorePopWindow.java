/*
 * Wires three fixed menu items to a shared IntCallback by their position in ITEM_IDS, and
 * recolours the background and text for night reading when asked. Each click closes the menu
 * before calling the listener, which may be unset.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.observer.IntCallback;

/**
 * Reader "more" menu: 0 book details, 1 feedback, 2 share. A pick closes the menu and is then
 * passed on.
 */
public class ReaderMorePopWindow extends PopupWindow {

    /**
     * Array order is the index the listener receives, so reordering it changes what each index
     * means to callers.
     */
    private static final int[] ITEM_IDS = {R.id.tv_book_detail, R.id.tv_feedback, R.id.tv_share};

    private IntCallback onMenuItemClickListener;

    public ReaderMorePopWindow(Activity activity, boolean night) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_reader_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // In day mode nothing is recoloured and the layout's own colours stay.
        if (night) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.background_color_night));
        }
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // A final copy of i for the lambda, so each item reports its own index.
            final int index = i;
            TextView item = view.findViewById(ITEM_IDS[i]);
            if (night) {
                item.setTextColor(activity.getResources().getColor(R.color.read_font_4));
            }
            item.setOnClickListener(v -> {
                dismiss();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onResult(index);
                }
            });
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnMenuItemClickListener(IntCallback listener) {
        this.onMenuItemClickListener = listener;
    }
}
