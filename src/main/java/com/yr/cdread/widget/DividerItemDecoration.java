/*
 * Thin subclass of the support library's DividerItemDecoration that only passes the context and
 * orientation on to it.
 */
package com.yr.cdread.widget;

import android.content.Context;

/**
 * List divider drawn between rows; orientation 0 is a horizontal list, 1 a vertical one, and the
 * drawable given to setDrawable is the divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
