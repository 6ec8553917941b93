/*
 * A RecyclerView subclass whose three constructors each call init, whose body is empty, so it lays
 * out, scrolls and handles touches exactly as RecyclerView does.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * @Description 自定义的RecyclerView
 */

public class QYRecycleView extends RecyclerView {

    public QYRecycleView(Context context) {
        super(context);
        init();
    }

    public QYRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QYRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }
}
