/*
 * Shows a GDT splash ad in the rl_ad container, with tv_skip as the skip control, for the SPLASH
 * position. loadAD only constructs the SDK's SplashAD with a listener and makes no further call,
 * so constructing it starts the request. The SDK's callbacks are passed to the ADListener as
 * loaded on present, closed on dismiss, and no-ad on failure. closeAD does nothing.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADType;
import com.yr.common.ad.R;

public class GDTSplashADFacade extends ADFacade {
    private ViewGroup adContainer;
    private View skipView;

    static{
        // Either view id can be missing from the root view, in which case null is passed for a
        // parameter marked non-null.
        ADFacadeFactory.register(ADType.GDT.type, ADPosition.SPLASH.position, builder -> {
            ViewGroup adContainer = builder.rootView.findViewById(R.id.rl_ad);
            TextView skipView = builder.rootView.findViewById(R.id.tv_skip);
            return new GDTSplashADFacade(adContainer, skipView, builder.aid, builder.pid, builder.type, builder.weight, builder.order);
        });
    }

    public GDTSplashADFacade(@NonNull ViewGroup adContainer, @NonNull View skipView) {
        this.adContainer = adContainer;
        this.skipView = skipView;
    }

    public GDTSplashADFacade(@NonNull ViewGroup adContainer, @NonNull View skipView,  String aid, String pid, int type, int weight, int order) {
        super(aid, pid, type, weight);
        this.adContainer = adContainer;
        this.skipView = skipView;
        setOrder(order);
    }

    @Override
    public void loadAD(Activity activity, ADListener listener) {

        try{
            SplashAD splashAD = new SplashAD(activity, adContainer, skipView, getAid(), getPid(), new SplashADListener(){
                @Override
                public void onADDismissed() {
                    // Dismissal after display, whether skipped or timed out, is reported as
                    // closed.
                    listener.onADClosed(GDTSplashADFacade.this);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // The AdError is dropped, as in the other facades.
                    listener.onNoAD(GDTSplashADFacade.this, new RuntimeException());
                }

                @Override
                public void onADPresent() {
                    // Loaded is reported only once the ad is on screen, not when data arrives.
                    listener.onADLoaded(GDTSplashADFacade.this);
                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADTick(long l) {

                }
            }, 5000);
        }catch (Exception e){
            // Catches failures thrown while constructing SplashAD; later failures arrive through
            // onNoAD instead.
            listener.onADError(GDTSplashADFacade.this, e);
        }

    }

    @Override
    public void closeAD() {

    }
}
