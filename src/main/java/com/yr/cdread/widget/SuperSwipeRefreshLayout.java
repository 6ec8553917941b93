/*
 * Pull-to-refresh container for one content view with a header supplied by the caller.
 * onInterceptTouchEvent claims a mostly downward drag once the content is at its top, and
 * onTouchEvent turns finger travel into an offset. setOffset moves both views through
 * requestLayout and reports distance and readiness to the listener. A release while ready starts a
 * refresh that holds the header open; any other release, and setRefreshing(false), springs back
 * through animateOffsetTo. Readiness is measured against the header's measured height, so the
 * header must be measured before a refresh can ever start.
 */
package com.yr.cdread.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around one content view, with a caller-given header shown above it. Pulling
 * down at the top of the content moves both down by half the finger travel; released past the
 * header's height it refreshes and keeps the header shown until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * Pull callbacks; only onRefresh is required. The distance is reported under several names,
     * and so is the "released now would refresh" state.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        default void onPullDistance(int distance) {
        }

        default void onPull(int distance) {
        }

        default void onPullEnable(boolean enable) {
        }

        default void onReadyChanged(boolean ready) {
        }

        default void onPullStateChanged(boolean enablePullToRefresh) {
        }
    }

    /**
     * Offset per pixel of finger travel, so a 300 px pull moves the views 150 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private OnPullRefreshListener listener;
    private final int touchSlop;
    /**
     * Current downward shift of the content in px; the header's bottom edge sits at this shift
     * below the top padding.
     */
    private int offset;
    private boolean refreshing;
    /**
     * True while offset is at least the header height, meaning that a release now would refresh.
     */
    private boolean ready;
    /**
     * True once this layout owns the gesture; onTouchEvent keeps handling moves while it is set.
     */
    private boolean dragging;
    private float initialX;
    private float initialY;
    /**
     * Only one animation runs at a time; animateOffsetTo cancels the last one before it starts
     * another.
     */
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            LayoutParams lp = header.getLayoutParams();
            // Index 0 keeps the header first, so the first child of getTarget that is not the
            // header is the content. A header without layout params gets full width and
            // wrap-content height.
            addView(header, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isRefreshingState() {
        return isRefreshing();
    }

    /**
     * true holds the header open, false hides it; the listener's onRefresh runs only after a pull.
     */
    public void setRefreshing(boolean refreshing) {
        // Passing true does not call onRefresh. Before the header is measured its height is 0, so
        // the offset stays at 0.
        this.refreshing = refreshing;
        animateOffsetTo(refreshing ? headerHeight() : 0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any children after the first one that is not the header are ignored by measure,
            // layout and touch handling.
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        // Uses the measured height, so this is 0 until the first measure pass.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            // The content exactly fills the space inside the padding, whatever its own layout
            // params say.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            // measureChild fits the header's own layout params against these specs, so a
            // wrap-content header takes its natural height.
            measureChild(headerView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The offset shifts the content down. At offset 0 the header, placed just above the
        // content, lies wholly above the top padding; a 120 px header spans -120 to 0 relative to
        // that edge.
        int top = getPaddingTop() + offset;
        View target = getTarget();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(),
                    left + headerView.getMeasuredWidth(), top);
        }
    }

    private boolean canPull() {
        View target = getTarget();
        // A pull starts only when the content cannot scroll further up, so ordinary upward
        // scrolling of a list is not taken over. Pulls are also refused while refreshing.
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // A move must exceed the touch slop and be steeper than it is wide. With a 16 px
                // slop, dy 20 and dx 10 claims the gesture, while dy 20 and dx 30 leaves it to the
                // child.
                if (dy > touchSlop && dy > Math.abs(ev.getX() - initialX)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once dragging has started, moves keep being handled even if canPull would now refuse.
        if (!dragging && !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                // Accepting DOWN keeps the rest of the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The offset is half the travel since the down point and is never negative, so
                // dragging back above the start rests at 0. The travel includes the slop already
                // crossed before interception.
                setOffset(Math.max(0, (int) ((ev.getY() - initialY) * DRAG_RATE)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real UP refreshes, and CANCEL always springs back. With a 120 px header,
                // a 260 px pull gives offset 130 and refreshes, while a 200 px pull gives 100 and
                // returns to 0.
                if (ready && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // setRefreshing(true) animates to the header height, so the header stays fully
                    // shown while the refresh runs.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateOffsetTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        // The cancel comes before this check, so a running animation stops even when no new one is
        // needed.
        if (offset == to) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(200);
        // Each frame goes through setOffset, so the listener sees every step of the animated path.
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        // requestLayout makes onLayout place both views at the new offset.
        requestLayout();
        if (listener != null) {
            listener.onPullDistance(value);
            listener.onPull(value);
        }
        // With no header, or one not yet measured, ready never becomes true, so a release never
        // refreshes.
        boolean nowReady = headerHeight() > 0 && value >= headerHeight();
        // The ready callbacks fire only when the state flips, not on every move, and all three
        // carry the same value.
        if (nowReady != ready) {
            ready = nowReady;
            if (listener != null) {
                listener.onPullEnable(ready);
                listener.onReadyChanged(ready);
                listener.onPullStateChanged(ready);
            }
        }
    }
}
