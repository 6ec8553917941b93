/*
 * Hosts one content view below a head container laid out above the top edge, and reveals the head
 * by scrolling the layout to a negative Y as a nested-scrolling parent. Scroll that the content
 * child leaves unconsumed is accumulated in refreshOffset and turned into a damped position, while
 * upward pre-scroll pushes the head back before the child scrolls. Two state objects, IdleState
 * and WorkState, receive these calls through the shared refreshState field and move the int state
 * between pull, release, refreshing and complete. A RefreshLoad supplies the head view and its
 * sizes and hears each change. On finger release a single ValueAnimator settles the scroll, and
 * its end callback lets the current state pick the next state.
 */
package com.coder.mario.nested.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.coder.mario.nested.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Description:支持由RefreshLoad来实现刷新头显示效果和设置
 */
public class NestedRefreshLayout extends ViewGroup implements NestedScrollingChild, NestedScrollingParent {
    /**
     * Length in milliseconds of every settle animation started through settleTo.
     */
    private static final int DEFAULT_COLLAPSED_DURATION     = 160;

    private static final int DEFAULT_DURATION               = 1600;
    /**
     * Damping factor: the undamped pull needed to reach full extent is maxPullDistance / dragRate,
     * so with 520 and 0.08 an accumulated pull of 6500 px yields the full 520 px.
     */
    private static final float DEFAULT_DRAG_RATE            = 0.08f;
    /**
     * Message code removed from the DurationHandler queue by cancelPendingSettle.
     */
    private static final int MSG_EXAXT_REFRESH_TIMEOUT      = 612;

    /**
     * Values of the int state; STATE_IDLE matches the field's initial 0.
     */
    public static final int STATE_IDLE                      = 0;
    public static final int STATE_REFRESHING                = 1;
    public static final int STATE_PULL_TO_REFRESH           = 2;
    public static final int STATE_REFRESH_COMPLETE          = 3;
    public static final int STATE_RELEASE_TO_REFRESH        = 4;

    /**
     * Source-retained int annotation, so tooling can check that values passed as a state are one
     * of these five constants.
     */
    @IntDef({STATE_IDLE, STATE_REFRESHING, STATE_PULL_TO_REFRESH,
            STATE_REFRESH_COMPLETE, STATE_RELEASE_TO_REFRESH})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface State {}
    /*refresh state*/
    private @State int state = 0;
    /*refresh display head*/
    private FrameLayout headLayout;
    /*最大下拉距离*/
    private int maxPullDistance = 520;
    private long duration = DEFAULT_DURATION;
    /**
     * Last touch action seen by dispatchTouchEvent. It starts as ACTION_CANCEL, so a nested scroll
     * that stops before any touch counts as released. onStopNestedScroll and DurationHandler act
     * only when it is UP or CANCEL.
     */
    private int actionHolder = MotionEvent.ACTION_CANCEL;
    private float dragRate = DEFAULT_DRAG_RATE;
    /**
     * Checked only in onNestedScroll, so when false the head cannot be pulled out, but a head
     * already showing can still be pushed back by pre-scroll.
     */
    private boolean canPullToRefresh = true;
    /**
     * Current behaviour object, IdleState or WorkState; setRefreshState rebuilds refreshOffset
     * whenever it changes.
     */
    private RefreshState refreshState;
    /**
     * Undamped accumulated pull, zero or negative. onScrollDelta adds raw deltas to it and
     * computeDampedPull maps it to the scroll position; computeDampedScroll derives it back from a
     * position after pre-scroll or settling.
     */
    private float refreshOffset;
    private DurationHandler durationHandler;
    /*the listener notified when refresh starts*/
    private StartListener startListener;
    /**
     * Supplies the head view, refresh height and max pull distance; it may stay null, and every
     * reader checks for that.
     */
    private RefreshLoad refreshLoad;
    private IdleState idleState;
    private WorkState workState;
    /**
     * One animator reused for every settle, created lazily with its listeners attached once.
     */
    private ValueAnimator backAnimator;
    private NestedScrollingChildHelper childHelper;
    private NestedScrollingParentHelper parentHelper;
    /**
     * Created on first use and iterated on every scrollTo.
     */
    private java.util.List<ScrollChangeListener> scrollChangeListeners;
    /**
     * Each constructor runs init, so the head container is always the first child.
     */
    public NestedRefreshLayout(Context context) {
        super(context);
        this.init();
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }
    /**
     * Installs idle behaviour first, then adds the empty head container with the fixed id that
     * onLayout and setRefreshLoad look for. The addView overload it uses passes the child-count
     * guard because no child exists yet.
     */
    private void init(){
        this.setRefreshState(this.getIdleState());
        /*初始化支持刷新的头*/
        this.headLayout = new FrameLayout(this.getContext());
        this.headLayout.setId(R.id.coder_mario_id_head);
        LayoutParams likeLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        /*添加头布局*/
        this.addView(this.headLayout, likeLP);
    }
    /**
     * The default View measurement takes this layout's size from the specs. Each child is then
     * measured with those same parent specs, so the head's height comes from its WRAP_CONTENT
     * content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*measure children*/
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /*layout children*/
        int count = this.getChildCount();
        for(int index = 0; index < count; ++index){
            View child = this.getChildAt(index);
            if(null == child || View.GONE == child.getVisibility()) continue;
            int childMeasureWidth = child.getMeasuredWidth();
            int childMeasureHeight = child.getMeasuredHeight();
            // The head is centred horizontally and placed wholly above the top edge with its
            // bottom at 0, so it shows only while scrollY is negative; a 200 px head spans -200 to
            // 0 and is fully visible at scrollY -200.
            if(R.id.coder_mario_id_head == child.getId()){
                int childLeft = (this.getMeasuredWidth() - childMeasureWidth)/2;
                int childTop = 0 - childMeasureHeight;
                int childRight = (this.getMeasuredWidth() + childMeasureWidth)/2;
                int childBottom = 0;
                child.layout(childLeft, childTop, childRight, childBottom);
                continue;
            }
            // Any other child is centred horizontally and pinned to the top at its measured size.
            int childLeft = (this.getMeasuredWidth() - childMeasureWidth)/2;
            int childTop = 0;
            int childRight = (this.getMeasuredWidth() + childMeasureWidth)/2;
            int childBottom = childMeasureHeight;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }
    private RefreshLoad getINestedRefreshLoad(){
        return this.refreshLoad;
    }

    /**
     * State objects are created lazily once and reused, so returning to idle gives back the same
     * instance.
     */
    private IdleState getIdleState(){
        if(null == this.idleState){
            this.idleState = new IdleState();
        }
        return idleState;
    }
    private WorkState getWorkState(){
        if(null == this.workState){
            this.workState = new WorkState();
        }
        return workState;
    }
    public void setCanPullToRefresh(boolean canPullToRefresh) {
        this.canPullToRefresh = canPullToRefresh;
    }
    public boolean isCanPullToRefresh() {
        return canPullToRefresh;
    }
    @State
    private int getState(){
        return this.state;
    }
    /**
     * A repeat of the current state is ignored, so the load hears each transition once. The field
     * is written before notifyStateChanged, so callbacks that read getState see the new value.
     */
    private void setState(@State int targetState){
        if(this.getState() == targetState){
            /*状态未发生变化*/
            return;
        }
        this.state = targetState;
        this.notifyStateChanged(targetState);
    }
    private void setActionHolder(int target){
        if(target == this.actionHolder){
            return;
        }
        this.actionHolder = target;
    }
    private int getActionHolder(){
        return this.actionHolder;
    }

    /**
     * refresh head add view
     * @param refreshLoad object
     */
    public void setRefreshLoad(RefreshLoad refreshLoad){
        // The load is stored even when null. Only with a load and the head container found is its
        // view placed in the head at the load's refresh height and maxPullDistance replaced;
        // otherwise 520 stays.
        this.refreshLoad = refreshLoad;
        FrameLayout head = this.findViewById(R.id.coder_mario_id_head);
        if(null == refreshLoad || null == head){
            return;
        }
        int refreshHeight = this.refreshLoad.getRefreshHeight();
        FrameLayout.LayoutParams likeLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                refreshHeight
        );
        head.addView(this.refreshLoad.getHeadView(), likeLP);
        this.maxPullDistance = this.refreshLoad.getMaxPullDistance();
    }

    /**
     * refuse the other view add to refresh layout
     * @param child view
     */
    @Override
    public final void addView(View child){
        if(null == child){
            throw new NullPointerException("the direct child couldn't be null");
        }
        // The head container already counts as one child, so this throws once two children exist,
        // allowing the head plus one content view; every overload below repeats the same check.
        if(this.getChildCount() > 1){
            throw new IllegalStateException("NestedRefreshLayout can host only one direct child");
        }
        super.addView(child);
    }
    @Override
    public final void addView(View child, int index){
        if(null == child){
            throw new NullPointerException("the direct child couldn't been null");
        }
        if(this.getChildCount() > 1){
            throw new IllegalStateException("NestedRefreshLayout can host only one direct child");
        }
        super.addView(child, index);
    }
    @Override
    public final void addView(View child, ViewGroup.LayoutParams layoutParams){
        if(null == child){
            throw new NullPointerException("the direct child couldn't been null");
        }
        if(this.getChildCount() > 1){
            throw new IllegalStateException("NestedRefreshLayout can host only one direct child");
        }
        super.addView(child, layoutParams);
    }
    /**
     * Overrides the two-int form of ViewGroup.addView, whose ints are the width and height of new
     * layout params.
     */
    @Override
    public final void addView(View child, int index, int width){
        if(null == child){
            throw new NullPointerException("the direct child couldn't been null");
        }

        if(this.getChildCount() > 1){
            throw new IllegalStateException("NestedRefreshLayout can host only one direct child");
        }

        super.addView(child, index, width);
    }
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams layoutParams){
        if(null == child){
            throw new NullPointerException("the direct child couldn't been null");
        }
        if(this.getChildCount() > 1){
            throw new IllegalStateException("NestedRefreshLayout can host only one direct child");
        }

        super.addView(child, index, layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A null event is recorded as -1, which matches none of the actions checked later.
        int action = null == event? -1/*no occurred*/: event.getAction();
        // A new touch down cancels any running settle so the finger takes over from the current
        // position. Cancelling a ValueAnimator also fires onAnimationEnd, so the current state
        // still runs onSettled for the spot where it stopped.
        if(MotionEvent.ACTION_DOWN == action) {
            /*当下拉的时候，如果用户重新发起触摸事件，则立即取消上次回弹动画*/
            ValueAnimator animator = this.getBackAnimatorWithoutInit();
            if(null != animator && animator.isRunning()){
                /*animation is running*/
                animator.cancel();
            }
        }
        // Recorded before dispatching, so nested-scroll callbacks raised while this event is
        // delivered already see it.
        this.setActionHolder(action);
        return super.dispatchTouchEvent(event);
    }

    private NestedScrollingChildHelper getChildHelper(){
        if(null == this.childHelper){
            this.childHelper = new NestedScrollingChildHelper(this);
        }
        return this.childHelper;
    }
    private NestedScrollingParentHelper getParentHelper(){
        if(null == this.parentHelper){
            this.parentHelper = new NestedScrollingParentHelper(this);
        }
        return this.parentHelper;
    }
    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        this.getParentHelper().onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // A pending delayed settle is dropped as soon as a new nested scroll starts.
        this.getDurationHandler().cancelPendingSettle();
        // Only a purely vertical axis value is accepted; the answer then comes from the current
        // state, and both states accept.
        if(ViewCompat.SCROLL_AXIS_VERTICAL == nestedScrollAxes) {
            return this.getRefreshState().onStartNestedScroll2(child, target);
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
      /*有可能目标滚动View会消耗（重写滚动的View）*/
        int scrollY;
        scrollY = this.getScrollY();
        // Only upward scroll while the head is showing is handled here, so the head closes before
        // the content scrolls; downward pre-scroll is left to the child.
        if(dy > 0 && scrollY < 0) {
            /*刷新头在屏幕中*/
            this.getRefreshState().onPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if(!this.isCanPullToRefresh()) return;
        /*是否要判断RecyclerView是否已经滑动到顶部（被滑动中的已经消耗完成,
        需要注意此时是递归传递，也就是嵌套的子节点需要首先想父节点请求，
        表示嵌套滚动的开始abc->a->b->c*/
        int scrollY = this.getScrollY();
        // Leftover scroll means the child reached its edge. It is applied with either sign while
        // the layout is at or above rest: a pull past the top opens the head and an opposite
        // leftover shrinks it.
        if(scrollY <= 0 && Math.abs(dyUnconsumed) != 0){
            this.getRefreshState().onScrollDelta(target, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Acts only after the finger is up or the gesture is cancelled; a stop during a touch is
        // ignored.
        int action = this.getActionHolder();
        if(MotionEvent.ACTION_UP != action && MotionEvent.ACTION_CANCEL != action){
            /*other thing,no need handle*/
            return;
        }
        int scrollY = this.getScrollY();
        @State int state = this.getState();
        // With the head hidden and the refresh complete, the layout goes straight to idle. The
        // idle object is installed before the state, so its onStateChanged forwards IDLE to the
        // load. Any other non-negative position needs no settling.
        if(scrollY >= 0 && STATE_REFRESH_COMPLETE == state) {
            /*直接变为空闲状态*/
            this.setRefreshState(this.getIdleState());
            this.setState(STATE_IDLE);
            return;
        }else if(scrollY >= 0){
            return;
        }
        RefreshState refreshState = this.getRefreshState();
        if(null == refreshState) return;
        RefreshLoad refreshLoad = this.getINestedRefreshLoad();
        // Without a load the threshold is Integer.MAX_VALUE, which no offset reaches, so release
        // settles back to 0. scrollY is negative here, which onRelease relies on for its sign
        // division.
        if(null == refreshLoad){
            refreshState.onRelease(target, Integer.MAX_VALUE, scrollY);
            return;
        }
        refreshState.onRelease(target, refreshLoad.getRefreshHeight(), scrollY);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A zero vertical velocity is reported as consumed.
        if(0.0f == velocityY){
            return true;
        }
        // direction is the sign of the velocity, +1 or -1. The fling is taken from the child
        // unless the head is hidden and this layout itself cannot scroll that way.
        int direction = (int)(velocityY / Math.abs(velocityY));
        /*刷新头在屏幕中或者自身还能滚动时消耗fling*/
        return !(this.getScrollY() >= 0
                && !canScrollVertically(direction));
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return true;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    /**
     * Null or the same object is ignored. On a real switch refreshOffset is rebuilt from the
     * current position, so a pull continues under the new state without a jump.
     */
    private void setRefreshState(RefreshState target){
        if(null == target || target == this.refreshState) return;
        this.refreshState = target;
        this.refreshOffset = this.refreshState.computeDampedScroll(this.getScrollY());
    }
    private RefreshState getRefreshState(){
        return this.refreshState;
    }
    @Override
    public void scrollTo(int x, int y) {
        // After the move, the load receives the absolute distance (200 for scrollY -200), the
        // state receives the signed position for its threshold checks, and listeners receive the y
        // argument as requested.
        super.scrollTo(x, y);
        RefreshLoad load;
        int scrolledOffset = this.getScrollY();
        load = this.getINestedRefreshLoad();
        if(null != load){
            load.onScrolled(Math.abs(scrolledOffset));
        }
        RefreshState refreshState = this.getRefreshState();
        if(null != refreshState){
            refreshState.onScrollPosition(scrolledOffset);
        }
        java.util.List<ScrollChangeListener> listeners;
        listeners = this.getScrollChangeListenerSet();
        if(null == listeners || listeners.size() < 0){
            return;
        }
        java.util.Iterator<ScrollChangeListener> iterator;
        iterator = listeners.iterator();
        while(iterator.hasNext()){
            ScrollChangeListener listener = iterator.next();
            if(null == listener){
                continue;
            }
            listener.onScrollChanged(y);
        }
    }

    /**
     * notify refresh state changed
     * @param currentState current state
     */
    private void notifyStateChanged(@State int currentState){
        // The state object in place before the change is notified first. For REFRESHING that is
        // IdleState, which forwards the new state to the load; only then does WorkState take over
        // and the start listener fire.
        RefreshState refreshState = this.getRefreshState();
        if(null != refreshState){
            refreshState.onStateChanged(currentState);
        }
        if(STATE_REFRESHING == currentState) {
            this.setRefreshState(this.getWorkState());
            if (null != this.startListener) {
                this.startListener.onRefreshStart();
            }
        }
    }
    private java.util.List<ScrollChangeListener> getScrollChangeListenerSet(){
        if(null == this.scrollChangeListeners){
            this.scrollChangeListeners =
                    new ArrayList<>();
        }
        return this.scrollChangeListeners;
    }
    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    // scroller settle animator callback
    private class BackAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame moves the layout to the interpolated int position through scrollTo, so
            // the load, the state and listeners see every frame.
            int value = (int)animation.getAnimatedValue();
            NestedRefreshLayout.this.scrollTo(0, value);
        }
    }

    /**
     * Scroll settled listener
     */
    private class SettleEndListener extends AnimatorListenerAdapter{

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when a settle finishes or is cancelled, handing the final position to the
            // current state.
            RefreshState refreshState =
                    NestedRefreshLayout.this.getRefreshState();
            refreshState.onSettled();
        }
    }
    /**
     * Returns the animator without creating it, so a touch before any settle finds null.
     */
    private ValueAnimator getBackAnimatorWithoutInit(){
        return this.backAnimator;
    }
    /**
     * Settling uses the fixed 160 ms collapse duration.
     */
    private void settleTo(int end){
        this.animateScrollTo(end, DEFAULT_COLLAPSED_DURATION);
    }
    private void animateScrollTo(int end, long time){
        int start = this.getScrollY();
        // With no movement no animation starts, so onSettled is called directly.
        if(start == end){
            this.getRefreshState().onSettled();
            return;
        }
        // The same animator is retargeted each time, from the current position to end.
        ValueAnimator targetAnimator = this.getBackAnimator();
        targetAnimator.setIntValues(start, end);
        targetAnimator.setDuration(time);
        targetAnimator.start();
    }
    private ValueAnimator getBackAnimator() {
        if (null == this.backAnimator) {
            this.backAnimator = new ValueAnimator();
            this.backAnimator.addListener(new SettleEndListener());
            this.backAnimator.addUpdateListener(new BackAnimatorUpdateListener());
        }
        return backAnimator;
    }

    private DurationHandler getDurationHandler(){
        if(null == this.durationHandler){
            this.durationHandler = new DurationHandler();
        }
        return this.durationHandler;
    }
    /**
     * Created lazily with the default constructor, so it is bound to the looper of the thread that
     * first starts a nested scroll.
     */
    private class DurationHandler extends Handler{

        /**
         * 取消等待一段时间后滑动松弛
         */
        public void cancelPendingSettle(){
            this.removeMessages(MSG_EXAXT_REFRESH_TIMEOUT);
        }
        @Override
        public void handleMessage(Message msg) {
            // A delivered message settles the head back to 0, but only if the finger is already up
            // or the gesture was cancelled.
            int action = NestedRefreshLayout.this.getActionHolder();
            if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
                NestedRefreshLayout.this.settleTo(0);
            }
        }
    }
    /**
     * Called each time the state becomes refreshing, after the switch to WorkState.
     */
    public interface StartListener{
        /**
         * refresh start
         */
        void onRefreshStart();
    }
    /**
     * Receives the requested y of every scrollTo, including each settle animation frame.
     */
    public interface ScrollChangeListener{
        /**
         * scroll change
         * @param scrolledOffset scrolled offset
         */
        void onScrollChanged(int scrolledOffset);
    }

    /**
     * refresh state
     */
    private abstract class RefreshStateBase implements RefreshState{

        /**
         * Helpers for both states: scrollBy adds to the current position and scrollTo sets it, and
         * both end in the overridden scrollTo with its notifications.
         */
        public void scrollByOffset(int offset){
            NestedRefreshLayout.this.scrollBy(0, offset);
        }

        public void scrollToOffset(int offset){
            NestedRefreshLayout.this.scrollTo(0, offset);
        }
    }

    /**
     * normal state
     */
    private class IdleState extends RefreshStateBase{
        @Override
        public void onPreScroll(View target, int dx, int dy, int[] consumed) {
            // If the upward delta would cross 0, only the remaining distance is consumed and the
            // layout stops at 0; otherwise all of dy is consumed. For oldY -20 and dy 30, consumed
            // is 20 and the layout rests at 0; for oldY -100 and dy 30 it moves to -70.
            int oldY = NestedRefreshLayout.this.getScrollY();
            if(oldY + dy >= 0){
                consumed[1] = 0 - (oldY);
                /*如果当前还未完全恢复状态，则直接调用scrollTo方法，注意consumed[1]，表示y方向的消耗*/
                this.scrollToOffset(0);

            }else{
                consumed[1] = dy;
                /*使用scrollBy，使用偏移*/
                this.scrollByOffset(consumed[1]);
            }
            // refreshOffset is rebuilt from the new position, so a later pull continues from here
            // rather than from the old accumulated value.
            NestedRefreshLayout.this.refreshOffset = this.computeDampedScroll(NestedRefreshLayout.this.getScrollY());
        }

        @Override
        public void onScrollDelta(View target, int dx, int dy) {
            /*refreshOffset累积偏移*/
            /*dy暗含方向*/
            NestedRefreshLayout.this.refreshOffset += dy;
            // Clamping at 0 stops an upward leftover from building positive slack, and a result of
            // 0 parks the layout at rest.
            NestedRefreshLayout.this.refreshOffset = Math.min(0, NestedRefreshLayout.this.refreshOffset);
            if(0 <= NestedRefreshLayout.this.refreshOffset){
                /*超过上限*/
                this.scrollToOffset(0);
                return;
            }
            // The accumulated pull is damped into the visible position; with the defaults -650
            // becomes -178.
            int damped = computeDampedPull(refreshOffset);
            this.scrollToOffset(damped);
        }

        @Override
        public void onRelease(View target, int targetViewHeight, int scrolledOffSet) {
            // The caller passes a negative offset, so direction is -1. A pull that reached the
            // head height settles to exactly -height, where onSettled starts refreshing; a shorter
            // one closes. With a 200 px head, -260 settles to -200 and -150 settles to 0.
            int direction = scrolledOffSet / Math.abs(scrolledOffSet);
            if(targetViewHeight <= Math.abs(scrolledOffSet)){
                NestedRefreshLayout.this.settleTo(direction * targetViewHeight);
                return;
            }
            NestedRefreshLayout.this.settleTo(0);
        }
        @Override
        public void onStateChanged(int currentState) {
            // Forwards getState, which already holds the new value, to the load.
            RefreshLoad refreshLoad = NestedRefreshLayout.this.getINestedRefreshLoad();
            if(null != refreshLoad){
                refreshLoad.onStateChanged(NestedRefreshLayout.this.getState());
            }
        }

        @Override
        public void onScrollPosition(int scrolledOffset) {
            /*判断头部视图是否已经加载所有，如果下拉没有完成，则显示已经呗下拉，
            否则显示松开即可刷新*/
            RefreshLoad refreshLoad = NestedRefreshLayout.this.getINestedRefreshLoad();
            if(null == refreshLoad) return;
            int height = refreshLoad.getRefreshHeight();
            // With a 200 px head, -150 gives pull-to-refresh and -200 or beyond gives
            // release-to-refresh. Position 0 also reports pull-to-refresh until onSettled sets
            // idle, and positive positions change nothing.
            if(scrolledOffset <= 0 && height > Math.abs(scrolledOffset)){
                NestedRefreshLayout.this.setState(STATE_PULL_TO_REFRESH);
             }else if(scrolledOffset <= 0 && height <= Math.abs(scrolledOffset)){
                NestedRefreshLayout.this.setState(STATE_RELEASE_TO_REFRESH);
            }
        }
        @Override
        public int computeDampedScroll(float offset) {
            // Computes x = D(1 - (1 - |y|/H)^(1/4)) with the fourth root taken as two square
            // roots. For y -178, H 520 and D 6500: 1 - 178/520 is about 0.6577, its fourth root
            // about 0.9006, and 0.0994 × 6500 truncates to 646, giving -646, so round trips lose a
            // few units.
            if(0.0f == offset) return 0;
            /*computeDampedPull的反函数，由滚动位置反推累积偏移*/
            int sign = (int) (Math.abs(offset) / offset);
            double root = Math.sqrt(Math.sqrt(1.0f - Math.abs(offset) * 1.0f / maxPullDistance));
            return sign * (int) ((float) (1.0 - root) * (maxPullDistance / dragRate));
        }

        public int computeDampedPull(float offset) {
            if(0.0f == offset){
                return 0;
            }
            /*计算缩放系数*/
            int sign = (int) (Math.abs(offset) / offset);
            float ratio = 1.0f * Math.abs(offset);
            float div = maxPullDistance / dragRate;
            /*y = H(1 - (1 - x/D)^4)，D = H/dragRate*/
            float input = 1.0f * Math.min(ratio, div);
            float interput = (input)/(div);
            double depth = Math.pow((1.0f - interput), 4);
            double interval = (float) (1.0 - depth) * maxPullDistance;
            return sign * (int) interval;
        }

        @Override
        public boolean onStartNestedScroll2(View child, View target) {
            return true;
        }

        @Override
        public void onSettled() {
            // refreshOffset is resynced to where the animation stopped. Resting at 0 means idle;
            // resting exactly one head height up, as onRelease produces, starts refreshing and the
            // switch to WorkState. A cancelled settle stopping elsewhere leaves the state
            // unchanged.
            int scrolledOffset = NestedRefreshLayout.this.getScrollY();
            NestedRefreshLayout.this.refreshOffset = this.computeDampedScroll(scrolledOffset);
            RefreshLoad refreshLoad = NestedRefreshLayout.this.getINestedRefreshLoad();
            if(null == refreshLoad) return;
            int refreshHeight = refreshLoad.getRefreshHeight();
            if(0 == scrolledOffset){
                NestedRefreshLayout.this.setState(STATE_IDLE);
            }else if(scrolledOffset <= 0 && refreshHeight == Math.abs(scrolledOffset)){
                NestedRefreshLayout.this.setState(NestedRefreshLayout.STATE_REFRESHING);
            }
        }
    }

    /**
     * working state
     */
    private class WorkState  extends RefreshStateBase{

        @Override
        public void onPreScroll(View target, int dx, int dy, int[] consumed) {

            // Same push-back as IdleState: the head can be scrolled away during a refresh without
            // changing the state.
            int oldY = NestedRefreshLayout.this.getScrollY();
            if(oldY + dy >= 0){
                consumed[1] = 0 - (oldY);
                /*如果当前还未完全恢复状态，则直接调用scrollTo方法，注意consumed[1]，表示y方向的消耗*/
                this.scrollToOffset(0);
            }else{
                consumed[1] = dy;
                /*使用scrollBy，使用偏移*/
                this.scrollByOffset(consumed[1]);
            }
            NestedRefreshLayout.this.refreshOffset = this.computeDampedScroll(NestedRefreshLayout.this.getScrollY());
        }

        @Override
        public boolean onStartNestedScroll2(View child, View target) {
            return true;
        }

        @Override
        public void onScrollDelta(View target, int dx, int dy) {
            /*refreshOffset累积偏移*/
            /*dy暗含方向*/
            NestedRefreshLayout.this.refreshOffset += dy;
            NestedRefreshLayout.this.refreshOffset = Math.min(0, NestedRefreshLayout.this.refreshOffset);
            if(0 <= NestedRefreshLayout.this.refreshOffset){
                /*超过上限*/
                this.scrollToOffset(0);
                return;
            }
            int damped = computeDampedPull(refreshOffset);
            this.scrollToOffset(damped);
        }

        @Override
        public void onRelease(View target, int targetViewHeight, int scrolledOffSet) {
            // Once the refresh is complete any release closes the head. While refreshing, a
            // release at or past the threshold settles back to the head height so the head stays
            // open, and a shorter one closes it without changing the state.
            int direction = scrolledOffSet / Math.abs(scrolledOffSet);
            if(STATE_REFRESH_COMPLETE == NestedRefreshLayout.this.getState()){
                NestedRefreshLayout.this.settleTo(0);
                return;
            }
            RefreshLoad load = NestedRefreshLayout.this.getINestedRefreshLoad();
            if(null != load && scrolledOffSet <= 0){
                if(targetViewHeight <= Math.abs(scrolledOffSet)){
                    int height = load.getRefreshHeight();
                    NestedRefreshLayout.this.settleTo(direction * height);
                }else{
                    NestedRefreshLayout.this.settleTo(0);
                }
                return;
            }
            NestedRefreshLayout.this.settleTo(0);
        }

        /**
         * Position changes during a refresh change no state, unlike the idle thresholds.
         */
        @Override
        public void onScrollPosition(int scrolledOffset) {

        }

        @Override
        public void onStateChanged(int currentState) {
            // Only REFRESH_COMPLETE and IDLE are forwarded to the load from here; other changes
            // while working are not.
            if(STATE_REFRESH_COMPLETE == currentState
                    || STATE_IDLE == currentState) {
                RefreshLoad refreshLoad;
                refreshLoad = NestedRefreshLayout.this.getINestedRefreshLoad();
                if(null != refreshLoad){
                    refreshLoad.onStateChanged(NestedRefreshLayout.this.getState());
                }
            }
        }
        /**
         * Same damping curve as IdleState, so switching states does not change the feel of the
         * pull.
         */
        public int computeDampedPull(float offset) {
            if(0.0f == offset){
                return 0;
            }
            /*计算缩放系数*/
            int sign = (int) (Math.abs(offset) / offset);
            float ratio = 1.0f * Math.abs(offset);
            float div = maxPullDistance / dragRate;
            /*y = H(1 - (1 - x/D)^4)，D = H/dragRate*/
            float input = 1.0f * Math.min(ratio, div);
            float interput = (input)/(div);
            double depth = Math.pow((1.0f - interput), 4);
            double interval = (float) (1.0 - depth) * maxPullDistance;
            return sign * (int) interval;
        }
        @Override
        public int computeDampedScroll(float offset) {
            if(0.0f == offset) return 0;
            /*computeDampedPull的反函数，由滚动位置反推累积偏移*/
            int sign = (int) (Math.abs(offset) / offset);
            double root = Math.sqrt(Math.sqrt(1.0f - Math.abs(offset) * 1.0f / maxPullDistance));
            return sign * (int) ((float) (1.0 - root) * (maxPullDistance / dragRate));
        }

        @Override
        public void onSettled() {
            // When the head has closed after completion, the idle object is installed before IDLE
            // is set, so IdleState forwards IDLE to the load.
            NestedRefreshLayout.this.refreshOffset = this.computeDampedScroll(NestedRefreshLayout.this.getScrollY());
            if(0 == NestedRefreshLayout.this.getScrollY() &&
                    STATE_REFRESH_COMPLETE == NestedRefreshLayout.this.getState()){
                /*恢复正常大小*/
                NestedRefreshLayout.this.setRefreshState(NestedRefreshLayout.this.getIdleState());
                NestedRefreshLayout.this.setState(STATE_IDLE);
            }
        }
    }
}
