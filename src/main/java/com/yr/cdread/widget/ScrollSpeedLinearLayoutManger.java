/*
 * A LinearLayoutManager, vertical by default, whose smoothScrollToPosition brings the target
 * item's start to the list's start at a fixed 0.3 ms per pixel. Each call builds a new
 * SpeedSmoothScroller, which asks the outer manager for the scroll direction. canScrollVertically
 * also requires verticalScrollEnabled besides the superclass check.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 自定义滚动速度的LayoutManger
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private boolean verticalScrollEnabled = true;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedSmoothScroller scroller = new SpeedSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

    /**
     * 每次smoothScrollToPosition都创建新的SpeedSmoothScroller实例
     */
    private class SpeedSmoothScroller extends LinearSmoothScroller {
        /**
         * Constructor that accepts a Context.
         *
         * @param context The Context which is used to access the resources such as DisplayMetrics.
         */
        SpeedSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the manager gives the direction toward an off-screen target, so the
            // scroller can start moving before the item is laid out.
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * The result is the offset that aligns the starts: an item starting at 250 px in a list
         * starting at 0 gives -250, moving the item up by 250 px. snapPreference is ignored, so
         * the vertical snap preference below does not change the alignment.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // 将item的起始位置对齐到容器的起始位置
            return boxStart - viewStart;
        }

        /**
         * The speed ignores display density, so a 1000 px scroll takes about 300 ms on any screen.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 每像素滚动耗时（毫秒）
            return 0.3f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START
            return -1;
        }
    }
}
