/*
 * Loads one feed ad from the bdtt SDK and binds its first image, title, description and logo into
 * views from a host layout, for the reader page and reader chapter positions. The static block
 * registers a creator with ADFacadeFactory that finds the views under the builder's root view,
 * builds the facade, then sets its order and attributes. loadAD builds a one-ad slot from pid,
 * width and height, and configures the SDK manager with aid and appName. It then requests the feed
 * ad and reports to the ADListener: onADError on an SDK error or a thrown exception, onNoAD when
 * no ad or no image arrives, and onADLoaded after the views are filled.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdManagerFactory;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADType;
import com.yr.common.ad.R;

import java.util.List;

public class TTReaderADFacade extends ADFacade {
    /**
     * Used both as the container and as the clickable view when the ad registers for interaction.
     */
    private ViewGroup adLayout;
    private ImageView imageAd, ivTTLogo;
    private TextView tvTTAdDesc,tvTTAdTitle;
    /**
     * Stays null until setAttributes runs, and is handed to the SDK manager on every load.
     */
    private String appName;


    static {
        ADFacadeFactory.Creator creator = builder -> {
            // The constructor takes the description view before the title view.
            TTReaderADFacade facade = new TTReaderADFacade((ViewGroup) builder.rootView.findViewById(R.id.layout_tt),
                    builder.rootView.findViewById(R.id.tv_tt_ad_desc),
                    builder.rootView.findViewById(R.id.tv_tt_ad_title),
                    builder.rootView.findViewById(R.id.iv_ad_show),
                    builder.rootView.findViewById(R.id.iv_tt_logo)
            );

            // Order is set separately because setAttributes does not take it.
            facade.setOrder(builder.order);
            facade.setAttributes(builder.appName, builder.width, builder.height,
                    builder.aid, builder.pid, builder.type, builder.weight);

            return facade;
        };

        // Both reader positions share one creator, so each call builds a new facade bound to that
        // builder's root view.
        ADFacadeFactory.register(ADType.TT.type,ADPosition.READER_PAGE.position, creator);
        ADFacadeFactory.register(ADType.TT.type,ADPosition.READER_CHAPTER.position, creator);

    }

    public TTReaderADFacade(@NonNull ViewGroup adLayout, @NonNull TextView tvTTAdDesc,
                            @NonNull TextView tvTTAdTitle, @NonNull ImageView imageAd,
                            @NonNull ImageView ivTTLogo) {
        this.adLayout = adLayout;
        this.tvTTAdDesc = tvTTAdDesc;
        this.tvTTAdTitle = tvTTAdTitle;
        this.imageAd = imageAd;
        this.ivTTLogo = ivTTLogo;
    }

    /**
     * Width and height later become the slot's accepted image size, pid its code id, and aid the
     * manager's app id.
     */
    public void setAttributes(@NonNull String appName, int width, int height, String aid, String pid, int type, int weight) {
        setWidth(width);
        setHeight(height);
        setAid(aid);
        setPid(pid);
        setType(type);
        setWeight(weight);
        this.appName = appName;
    }

    @Override
    public void loadAD(Activity activity, ADListener listener) {
        try {
            // Asks for exactly one ad with deep links allowed.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getPid())
                    .setImageAcceptedSize(getWidth(), getHeight())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();

            // The manager is fetched with the application context, while the native loader is
            // created from the activity itself.
            TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity.getApplicationContext());
            ttAdManager.setAppId(getAid());
            ttAdManager.setName(appName);
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK error code is dropped and only its message is kept in the exception.
                    listener.onADError(TTReaderADFacade.this, new RuntimeException(message));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // Only the first ad is used.
                    if (ads != null && ads.size() > 0) {
                        TTFeedAd ad = ads.get(0);
                        List<TTImage> images = ad.getImageList();

                        if (images != null && images.size() > 0) {
                            TTImage image = images.get(0);

                            // Clears the old drawable so the previous ad's image is not left in
                            // place while Glide loads the new one.
                            imageAd.setImageDrawable(null);
                            Glide.with((Activity) activity).load(image.getImageUrl())
                                    .apply(new RequestOptions().centerCrop()).into((ImageView) imageAd);

                            tvTTAdDesc.setText(ad.getDescription());
                            tvTTAdTitle.setText(ad.getTitle());
                            // When the ad has no logo, the logo view keeps whatever bitmap it had
                            // before.
                            if (ad.getAdLogo() != null) {
                                ivTTLogo.setImageBitmap(ad.getAdLogo());
                            }

                            // Clicks anywhere in adLayout go to the SDK; the callbacks below do
                            // nothing, so clicks and shows are not passed to the ADListener.
                            ad.registerViewForInteraction(adLayout, adLayout, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                                }

                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {

                                }
                            });

                            // Reported only after all views are bound.
                            listener.onADLoaded(TTReaderADFacade.this);

                        } else {
                            // An ad with no images counts as no ad, not as an error.
                            listener.onNoAD(TTReaderADFacade.this, new RuntimeException());
                        }
                    } else {
                        listener.onNoAD(TTReaderADFacade.this, new RuntimeException());
                    }
                }
            });
        }catch (Exception e){
            // Anything thrown while building the slot or starting the request is reported as an
            // error for this facade.
            listener.onADError(this, e);
        }
    }


    @Override
    public void closeAD() {

    }
}
