package com.coder.mario.nested.refresh;

import android.view.View;

public interface RefreshState {

    boolean onStartNestedScroll2(View child, View target);

    void onScrollDelta(View target, int dx, int dy);

    void onPreScroll(View target, int dx, int dy, int[] consumed);
    /**
     * Called after the layout scrolled to a position
     * @param scrolledOffset scrolled distance
     */
    void onScrollPosition(int scrolledOffset);

    /**
     *
     * @param target nested child view
     * @param targetViewHeight refresh head height
     * @param scrolledOffSet scroll distance
     */
    void onRelease(View target, int targetViewHeight, int scrolledOffSet);

    /**
     * Called when the settle animation ends or is cancelled.
     */
    void onSettled();

    void onStateChanged(@NestedRefreshLayout.State int currentState);

    /**
     * 由滚动位置计算累积的下拉偏移
     * @param offset scrolled position
     * @return the accumulated pull offset
     */
    int computeDampedScroll(float offset);
}
