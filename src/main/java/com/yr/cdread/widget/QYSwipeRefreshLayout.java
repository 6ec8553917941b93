/*
 * Lets a sideways drag inside a pull-to-refresh layout reach the child views instead of starting a
 * refresh. onInterceptTouchEvent records the down point and the active pointer. On each move it
 * compares horizontal and vertical travel against the paging touch slop. A mostly horizontal drag
 * makes the parent stop intercepting and this layout decline the event, while vertical travel past
 * the slop goes to SwipeRefreshLayout. Lifting a secondary finger hands tracking to the remaining
 * pointer, and up or cancel clears it.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class QYSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float lastX;
    private float lastY;
    private float initialX;
    private float initialY;
    private int activePointerId = -1;

    public QYSwipeRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public QYSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        // Both drag directions must exceed this paging slop rather than the ordinary touch slop.
        touchSlop = config.getScaledPagingTouchSlop();
    }

    private void resetActivePointer() {
        // -1 means no pointer is tracked, which makes ACTION_MOVE skip the direction test
        // entirely.
        activePointerId = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = initialX = event.getX();
                lastY = initialY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    // Horizontal travel is measured from lastX, which starts at the down point,
                    // while vertical travel is always measured from the down point. Example: slop
                    // 16, down at (100, 200), move to (130, 210) gives xDiff 30 and yDiff 10, so
                    // the drag counts as horizontal.
                    final float dx = x - lastX;
                    final float xDiff = Math.abs(dx);
                    final float y = event.getY(pointerIndex);
                    final float yDiff = Math.abs(y - initialY);
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        requestParentDisallowIntercept(true);
                        if (dx > 0) {
                            // lastX is pinned one slop past the down point on the drag side, so in
                            // the example the next move is measured from 116.
                            lastX = initialX + touchSlop;
                        } else {
                            lastX = initialX - touchSlop;
                        }
                        lastY = y;
                        return false;
                    } else {
                        if (yDiff > touchSlop) {
                            return super.onInterceptTouchEvent(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetActivePointer();
                return false;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void onSecondaryPointerUp(MotionEvent event) {
        int pointerIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Only pointer indices 0 and 1 are considered, and only lastX is refreshed, so
            // vertical travel stays measured from the first down point.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
