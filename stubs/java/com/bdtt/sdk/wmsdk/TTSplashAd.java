// Stand-in for the TT ad SDK's TTSplashAd (ad service, not served; not rebuilt): a placeholder
// splash view (a solid block with the word AD and a skip mark). Once the interaction listener is
// set it reports the ad shown; a tap on the block reports a click, the skip mark a skip, and after
// five seconds the time is over.
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TTSplashAd {
    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private final TextView skip;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        ImageView ad = new ImageView(context);
        ad.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ad.setBackgroundColor(Placeholder.BACKGROUND);
        ad.setImageBitmap(Placeholder.bitmap(300, 150));
        splashView.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setText("SKIP");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        skip.setPadding(24, 12, 24, 12);
        splashView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        handler.removeCallbacksAndMessages(null);
        splashView.getChildAt(0).setOnClickListener(v -> listener.onAdClicked(v, 0));
        skip.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            listener.onAdSkip();
        });
        handler.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
        listener.onAdShow(splashView, 0);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
