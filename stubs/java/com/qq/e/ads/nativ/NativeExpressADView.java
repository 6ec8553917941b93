// Stand-in for the GDT ad SDK's NativeExpressADView (ad service, not served; not rebuilt): a
// placeholder ad, a solid block with the word AD and a close mark. render() reports rendered and
// exposed; a tap on the block reports a click; the close mark removes the view and reports closed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * render() reports render success and then exposure at once, attached or not; the GDT SDK renders
 * asynchronously and reports exposure only once the ad is actually shown.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? Math.round(size.height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextSize(24);
        ad.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        ad.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(Math.round(60 * density));
        ad.setOnClickListener(v -> listener.onADClicked(this));
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextSize(20);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        close.setGravity(Gravity.CENTER);
        int closeSize = Math.round(28 * density);
        close.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            listener.onADClosed(this);
        });
        addView(close, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
    }

    public void render() {
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }
}
