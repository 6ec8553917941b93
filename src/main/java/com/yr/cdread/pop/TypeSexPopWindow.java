/*
 * Dropdown of three filter choices whose labels come from titles. A click reports the choice's
 * index, 0 to 2, to the IntCallback. The popup does not close itself on a pick, so the caller has
 * to dismiss it.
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
 * Classify filter dropdown: 0 all, 1 male, 2 female; titles holds the label of each choice.
 */
public class TypeSexPopWindow extends PopupWindow {

    /**
     * Each entry matches ITEM_IDS and the reported value by index. The array is public and not
     * final, so a change made before construction changes the labels.
     */
    public static String[] titles = {"全部", "男生", "女生"};

    private static final int[] ITEM_IDS = {R.id.tv_sex_all, R.id.tv_sex_male, R.id.tv_sex_female};

    private IntCallback onSelectListener;

    public TypeSexPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_type_sex, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Copied to a final local so that each lambda keeps its own index.
            final int sex = i;
            TextView item = view.findViewById(ITEM_IDS[i]);
            item.setText(titles[i]);
            item.setOnClickListener(v -> {
                if (onSelectListener != null) {
                    onSelectListener.onResult(sex);
                }
            });
        }
        // Transparent background so that outside touches can close the window on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnSelectListener(IntCallback listener) {
        this.onSelectListener = listener;
    }
}
