// Stand-in for the TT ad SDK's TTAdNative (ad service, not served; not rebuilt). Loading delivers
// placeholder ads through the listeners; an empty code id answers no ad (an empty feed list, a null
// splash ad).
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        List<TTFeedAd> ads = new ArrayList<>();
        if (!TextUtils.isEmpty(slot.codeId)) {
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTFeedAd(slot.imageWidth, slot.imageHeight));
            }
        }
        listener.onFeedAdLoad(ads);
    }

    /**
     * The timeout is ignored and the answer comes at once, so onTimeout never fires, unlike the
     * SDK's network load.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        listener.onSplashAdLoad(TextUtils.isEmpty(slot.codeId) ? null : new TTSplashAd(context));
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
