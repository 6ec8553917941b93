/*
 * Builds a GestureDetector listener whose callbacks each forward to an optional handler stored in
 * this dispatcher's fields. The fields are read when each event arrives, not when the listener is
 * created. So a handler set after createGestureListener still takes effect, and a missing handler
 * means the event is ignored.
 */
package com.yr.cdread.utils.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yr.corelib.util.function.Action;
import com.yr.corelib.util.function.Func;

public class GestureDispatcher {

    /**
     * For a down event, the returned Boolean becomes GestureDetector.onTouchEvent's result. A view
     * that passes that result on and returns false loses the rest of the gesture.
     */
    private Func<MotionEvent, Boolean> downHandler;
    private Func<MotionEvent, Boolean> singleTapHandler;
    private Action<MotionEvent> showPressHandler;
    private Func.Func4<MotionEvent, MotionEvent, Float, Float, Boolean> scrollHandler;
    private Action<MotionEvent> longPressHandler;
    private Func.Func4<MotionEvent, MotionEvent, Float, Float, Boolean> flingHandler;


    /**
     * Returns this so setter calls can be chained.
     */
    public GestureDispatcher setFlingHandler(Func.Func4<MotionEvent, MotionEvent, Float, Float, Boolean> flingHandler) {
        this.flingHandler = flingHandler;
        return this;
    }

    /**
     * Each call makes a new listener object, but every such listener reads this dispatcher's
     * shared handler fields.
     */
    public GestureDetector.OnGestureListener createGestureListener() {
        return new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent ev) {
                // A missing handler counts as not consumed. A present handler must return a
                // non-null Boolean, because the result is unboxed.
                return downHandler == null ? false : downHandler.call(ev);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (showPressHandler != null) {
                    showPressHandler.call(e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return singleTapHandler == null ? false : singleTapHandler.call(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float offestX, float offestY) {
                return scrollHandler == null ? false : scrollHandler.call(e1, e2, offestX, offestY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressHandler != null) {
                    longPressHandler.call(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return flingHandler == null ? false : flingHandler.call(e1, e2, velocityX, velocityY);
            }
        };
    }

}
