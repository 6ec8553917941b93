/*
 * A turn keeps its state in three fields: currentTouchAction holds the direction, progress holds
 * how far it has gone, and animator drives progress after the finger lifts. startFlip asks the
 * listener whether a turn is possible before any state changes. onTouchEvent or animateTo then
 * move progress, onDraw paints both bitmaps from it, and endFlip reports onFlipFinished or
 * onCancel. The turn stays on screen after that report until setCurrentTouchAction(-1) is called,
 * and new gestures are ignored until then.
 */
package com.yr.readerlibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.yr.readerlibrary.util.PagePresenter;

/**
 * Shows the page the presenter drew into the current bitmap. A turn starts from a swipe or a tap
 * on the left or right third of the page: the presenter then draws the page being left into the
 * current bitmap and the target page into the next bitmap, and the widget animates between the
 * two in the page mode's style (0 curl, 1 cover, 2 slide, 3 none). A tap on the middle third, or
 * any tap while paging is off, is passed on as onTap.
 */
public class PageWidget extends View {

    /**
     * onPrevPage and onNextPage are asked when a turn would begin; a false or null answer means no
     * turn and no later callback.
     */
    public interface TouchListener {
        void onTap();

        /**
         * false when there is no page before this one.
         */
        Boolean onPrevPage();

        Boolean onNextPage();

        void onCancel();

        /**
         * Called when a turn reaches the target page; onCancel is called instead when it settles
         * back on the current page.
         */
        void onFlipFinished();
    }

    private static final int ACTION_NEXT = 0;
    private static final int ACTION_PREV = 1;
    /**
     * Milliseconds for a full turn; shorter turns get a proportional share.
     */
    private static final int FLIP_DURATION = 300;

    private final int screenWidth;
    private final int screenHeight;
    /**
     * Both bitmaps use RGB_565, which has no alpha and takes two bytes per pixel.
     */
    private final Bitmap curPage;
    private final Bitmap nextPage;
    private final int touchSlop;
    private final Paint shadowPaint = new Paint();
    private final Paint flapPaint = new Paint();
    /**
     * 20 dp in pixels, the width of the shadow drawn beside a moving page edge.
     */
    private final int shadowWidth;

    private int pageMode;
    private TouchListener touchListener;
    private PagePresenter pagePresenter;
    private ViewGroup associateViews;
    /**
     * The overlay's visibility before the turn, put back when the turn ends.
     */
    private int associateVisibility = VISIBLE;
    private boolean enable = true;
    private int bgColor = Color.WHITE;

    /**
     * -1 when no turn is shown; otherwise ACTION_NEXT or ACTION_PREV until the presenter resets it
     * after the turn has ended.
     */
    private int currentTouchAction = -1;
    /**
     * How far the turn has gone, 0 (the current page) to 1 (the target page).
     */
    private float progress;
    /**
     * The x of the last ACTION_DOWN; direction and drag distance are measured from it.
     */
    private float downX;
    private boolean dragging;
    /**
     * Set for a gesture that began mid-turn or whose turn was refused; every later event of that
     * gesture is skipped.
     */
    private boolean ignoreGesture;
    /**
     * The running settle animation, or null.
     */
    private ValueAnimator animator;

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The presenter draws whole-display pages, so the bitmaps take the real display size too.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        curPage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        nextPage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shadowWidth = (int) (20 * dm.density);
    }

    public Bitmap getCurPage() {
        return curPage;
    }

    public Bitmap getNextPage() {
        return nextPage;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPagePresenter(PagePresenter pagePresenter) {
        this.pagePresenter = pagePresenter;
    }

    /**
     * The given views lie over the page; they are hidden while it turns.
     */
    public void setAssociateViews(ViewGroup associateViews) {
        this.associateViews = associateViews;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public boolean isPageAnimating() {
        return currentTouchAction != -1;
    }

    public void setCurrentTouchAction(int action) {
        this.currentTouchAction = action;
        // Only a reset clears progress; postInvalidate lets this be called from any thread.
        if (action == -1) {
            progress = 0;
        }
        postInvalidate();
    }

    public void applyAnimation(Animation animation) {
        if (animation == null) {
            clearAnimation();
        } else {
            startAnimation(animation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches get the default View handling and no turn can start.
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                // A new gesture waits until the last turn has been reset by the presenter.
                ignoreGesture = isPageAnimating();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture || !enable) {
                    break;
                }
                // A move beyond the slop turns the gesture into a drag once; moving left asks for
                // the next page and moving right for the previous one.
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    // A refused turn drops the rest of the gesture, so its ACTION_UP is not taken
                    // as a tap either.
                    if (!startFlip(x < downX ? ACTION_NEXT : ACTION_PREV)) {
                        ignoreGesture = true;
                        break;
                    }
                }
                if (dragging) {
                    // For example, with width 1080, down at 900, now at 360 and going next:
                    // distance 540 gives progress 0.5; dragging the wrong way gives a negative
                    // distance, which is clamped to 0.
                    float distance = currentTouchAction == ACTION_NEXT ? downX - x : x - downX;
                    progress = Math.max(0, Math.min(1, distance / getPageWidth()));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (ignoreGesture) {
                    break;
                }
                if (dragging) {
                    if (currentTouchAction != -1) {
                        // A drag that ends back on the side it started from puts the page back.
                        boolean back = currentTouchAction == ACTION_NEXT ? x > downX : x < downX;
                        animateTo(back ? 0 : 1);
                    }
                } else if (!enable || (x > getPageWidth() / 3f && x < getPageWidth() * 2 / 3f)) {
                    touchListener.onTap();
                } else if (startFlip(x >= getPageWidth() * 2 / 3f ? ACTION_NEXT : ACTION_PREV)) {
                    animateTo(1);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!ignoreGesture && dragging && currentTouchAction != -1) {
                    animateTo(0);
                }
                break;
            default:
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private boolean startFlip(int action) {
        Boolean canFlip = action == ACTION_NEXT ? touchListener.onNextPage() : touchListener.onPrevPage();
        if (canFlip == null || !canFlip) {
            return false;
        }
        currentTouchAction = action;
        progress = 0;
        if (associateViews != null) {
            // Saves the overlay's visibility, whatever it was, so that endFlip can restore it.
            associateVisibility = associateViews.getVisibility();
            associateViews.setVisibility(INVISIBLE);
        }
        return true;
    }

    private void animateTo(final float target) {
        if (animator != null) {
            // Cancelling also delivers onAnimationEnd to the old animator's listener, so its
            // endFlip runs first.
            animator.cancel();
        }
        // Mode 3 jumps straight to the target and reports at once, without animation.
        if (pageMode == 3) {
            progress = target;
            endFlip(target);
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // The duration scales with the distance left, with a minimum of a tenth: going from 0.5 to
        // 1 takes 150 ms, and from 0.98 to 1 takes 30 ms.
        animator.setDuration((long) (FLIP_DURATION * Math.max(0.1f, Math.abs(target - progress))));
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endFlip(target);
            }
        });
        animator.start();
    }

    private void endFlip(float target) {
        // The finished animator is dropped; currentTouchAction is left for the presenter to reset.
        animator = null;
        invalidate();
        if (associateViews != null) {
            associateViews.setVisibility(associateVisibility);
        }
        // Any target below 1, which here can only be 0, counts as a cancel.
        if (target >= 1) {
            touchListener.onFlipFinished();
        } else {
            touchListener.onCancel();
        }
    }

    private int getPageWidth() {
        // Before layout the width is 0, so taps and drags are measured against the display width
        // instead.
        return getWidth() > 0 ? getWidth() : screenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (currentTouchAction == -1) {
            canvas.drawBitmap(curPage, 0, 0, null);
            return;
        }
        boolean next = currentTouchAction == ACTION_NEXT;
        // Offsets use the display width, which matches the bitmap size, not the view width.
        float offset = progress * screenWidth;
        switch (pageMode) {
            case 0:
                // Turning back unfolds the previous page over the current one.
                if (next) {
                    drawCurl(canvas, curPage, nextPage, progress);
                } else {
                    drawCurl(canvas, nextPage, curPage, 1 - progress);
                }
                break;
            // Cover mode: going next, the current page slides left off the still next page; going
            // back, the previous page slides in from the left over the current one, and the shadow
            // follows the moving edge.
            case 1:
                if (next) {
                    canvas.drawBitmap(nextPage, 0, 0, null);
                    canvas.drawBitmap(curPage, -offset, 0, null);
                    drawShadow(canvas, screenWidth - offset);
                } else {
                    canvas.drawBitmap(curPage, 0, 0, null);
                    canvas.drawBitmap(nextPage, offset - screenWidth, 0, null);
                    drawShadow(canvas, offset);
                }
                break;
            // Slide mode: both pages move together, edge to edge, by the same offset.
            case 2:
                if (next) {
                    canvas.drawBitmap(curPage, -offset, 0, null);
                    canvas.drawBitmap(nextPage, screenWidth - offset, 0, null);
                } else {
                    canvas.drawBitmap(nextPage, offset - screenWidth, 0, null);
                    canvas.drawBitmap(curPage, offset, 0, null);
                }
                break;
            default:
                // Mode 3 shows the target only once progress reaches 1.
                canvas.drawBitmap(progress >= 1 ? nextPage : curPage, 0, 0, null);
                break;
        }
    }

    /**
     * The front page is folded along a vertical line that moves from the right edge (progress 0)
     * to the left edge (progress 1); the folded-over part shows the back of the paper and the page
     * underneath shows right of the fold.
     */
    private void drawCurl(Canvas canvas, Bitmap front, Bitmap under, float progress) {
        // For example, with width 1080 at progress 0.25, the fold is at 810 and the flap runs from
        // 540 to 810, as wide as the strip already folded; past progress 0.5 the flap starts at 0.
        float fold = screenWidth * (1 - progress);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, 0, fold, screenHeight);
        canvas.drawBitmap(front, 0, 0, null);
        canvas.restore();
        // The flap is painted in the background colour, then darkened with translucent black to
        // look like the back of the paper.
        flapPaint.setColor(bgColor);
        canvas.drawRect(Math.max(0, 2 * fold - screenWidth), 0, fold, screenHeight, flapPaint);
        flapPaint.setColor(0x22000000);
        canvas.drawRect(Math.max(0, 2 * fold - screenWidth), 0, fold, screenHeight, flapPaint);
        drawShadow(canvas, fold);
    }

    private void drawShadow(Canvas canvas, float left) {
        // A new gradient is made every frame, fading from translucent black at left to clear
        // shadowWidth pixels to the right.
        shadowPaint.setShader(new LinearGradient(left, 0, left + shadowWidth, 0, 0x55000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + shadowWidth, screenHeight, shadowPaint);
    }
}
