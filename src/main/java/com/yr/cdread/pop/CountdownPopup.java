/*
 * Shows a popup with a seconds countdown and closes it when the count reaches zero. showAtCenter
 * resets the count and posts tick on a main-thread Handler. tick lowers the count and reposts
 * itself once a second until it dismisses the popup. dismiss always removes pending ticks.
 * Instances come only from CountdownBuilder.
 */
package com.yr.cdread.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Shown on return from a payment app while the result settles: counts down the seconds, then
 * dismisses itself, so the dismiss listener can check the account again.
 */
public class CountdownPopup extends PopupWindow {

    static final int SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tvCountdown;
    private int remaining;

    /**
     * With SECONDS at 3, showAtCenter shows "3s". After one second tick makes 2 and shows "2s",
     * then "1s". On the third tick remaining reaches 0 and the popup closes, about three seconds
     * after it appeared.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                dismiss();
            } else {
                showRemaining();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private CountdownPopup(Context context, boolean outsideTouchable) {
        // outsideTouchable is also passed as the focusable flag, so a popup that ignores outside
        // touches is not focusable either.
        super(LayoutInflater.from(context).inflate(R.layout.pop_countdown, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, outsideTouchable);
        tvCountdown = getContentView().findViewById(R.id.tv_countdown);
        setOutsideTouchable(outsideTouchable);
        // The background is only set when outside touches should close the popup, since older
        // Android versions need it for that.
        if (outsideTouchable) {
            setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Shows the popup in the middle of the anchor's window and starts the countdown again.
     */
    public void showAtCenter(View anchor) {
        // Removing a pending tick first keeps a repeated show from running two countdowns at once.
        handler.removeCallbacks(tick);
        remaining = SECONDS;
        showRemaining();
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        handler.postDelayed(tick, 1000);
    }

    private void showRemaining() {
        tvCountdown.setText(remaining + "s");
    }

    @Override
    public void dismiss() {
        // Without this, a popup closed early, such as by an outside touch, would keep ticking on
        // the handler after it is gone.
        handler.removeCallbacks(tick);
        super.dismiss();
    }

    public static class CountdownBuilder {
        private final Context context;
        private boolean outsideTouchable = true;

        public CountdownBuilder(Context context) {
            this.context = context;
        }

        public CountdownBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CountdownBuilder setOutsideTouchable2(boolean outsideTouchable) {
            return setOutsideTouchable(outsideTouchable);
        }

        public CountdownPopup build() {
            return new CountdownPopup(context, outsideTouchable);
        }
    }
}
