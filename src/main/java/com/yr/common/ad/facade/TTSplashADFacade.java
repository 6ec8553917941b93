/*
 * Requests a splash ad from the bdtt SDK and puts its view into a container from the host layout,
 * registered for the TT type at the splash position. The constructor passes the ids to the base
 * constructor, then stores size, order, container and app name. loadAD builds a one-ad slot and
 * configures the manager. It then requests the splash with a 5000 ms timeout and reports onADError
 * on an error or exception, onNoAD for a null ad, onADLoaded once the view is added, and
 * onADClosed on timeout, skip or time-over.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdManagerFactory;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADType;
import com.yr.common.ad.R;

public class TTSplashADFacade extends ADFacade {
    private ViewGroup adContainer;
    private String appName;
    static {
        // The creator looks up the rl_ad container and passes every builder value straight to the
        // constructor.
        ADFacadeFactory.register(ADType.TT.type,ADPosition.SPLASH.position, builder -> {
            ViewGroup container = builder.rootView.findViewById(R.id.rl_ad);
            return new TTSplashADFacade(container, builder.appName,
                    builder.width, builder.height, builder.aid, builder.pid,
                    builder.type, builder.weight, builder.order);
        });
    }


    public TTSplashADFacade(@NonNull ViewGroup adContainer, @NonNull String appName, int width, int height, String aid, String pid, int type, int weight, int order) {
        // aid, pid, type and weight go through the base constructor; size and order are set
        // through setters afterwards.
        super(aid, pid, type, weight);

        this.adContainer = adContainer;
        this.appName = appName;
        setHeight(height);
        setWidth(width);
        setOrder(order);
    }


    @Override
    public void loadAD(Activity activity, ADListener listener) {

        try {
            // Width and height become the accepted image size, and pid the code id.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getPid())
                    .setImageAcceptedSize(getWidth(), getHeight())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();

            // The app id and name are set on the manager before the native loader is created from
            // the activity.
            TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity.getApplicationContext());
            ttAdManager.setAppId(getAid());
            ttAdManager.setName(appName);
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            //请求广告
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Only the SDK message is kept; the error code is dropped.
                    listener.onADError(TTSplashADFacade.this, new RuntimeException(message));
                }

                @Override
                public void onTimeout() {
                    // A timeout is reported through onADClosed, the same callback as a skip or the
                    // end of the ad.
                    listener.onADClosed(TTSplashADFacade.this);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad counts as no ad.
                    if (ad == null) {
                        listener.onNoAD(TTSplashADFacade.this, new RuntimeException());
                        return;
                    }
                    //获取SplashView
                    View view = ad.getSplashView();
                    // Clears earlier children so the container holds only this splash view.
                    adContainer.removeAllViews();
                    adContainer.addView(view);

                    // Only skip and time-over report anything; show and click do nothing.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {

                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onAdSkip() {
                            // Skipping and time-over close the ad; clicks report nothing.
                            listener.onADClosed(TTSplashADFacade.this);
                        }

                        @Override
                        public void onAdTimeOver() {
                            listener.onADClosed(TTSplashADFacade.this);
                        }
                    });
                    // Called right after the view is added, before the SDK reports the ad as
                    // shown.
                    listener.onADLoaded(TTSplashADFacade.this);
                }
            }, 5000);
        }catch (Exception e){
            // Exceptions thrown while setting up or starting the request are reported as errors
            // for this facade.
            listener.onADError(this, e);
        }
    }

    @Override
    public void closeAD() {

    }
}
