/*
 * Shows a feed ad from the TT SDK as a single image loaded with Glide, with the surrounding layout
 * registered for clicks. The creator registers for three TT positions and looks up iv_ad plus
 * layout_ad, falling back to rl_ad. loadAD configures the shared TT manager with the app id and
 * name, requests one feed ad, and reports loaded, no-ad or error to the ADListener. closeAD does
 * nothing.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class TTNormalADFacade extends ADFacade {
    private ViewGroup adLayout;
    private ImageView adImageView;
    private String appName;

    static{
        ADFacadeFactory.Creator creator = builder -> {
            ImageView adImageView = builder.rootView.findViewById(R.id.iv_ad);
            ViewGroup adLayout = builder.rootView.findViewById(R.id.layout_ad);
            // Lets layouts that use the id rl_ad instead of layout_ad work with the same creator.
            if(adLayout == null){
                adLayout = builder.rootView.findViewById(R.id.rl_ad);
            }
            TTNormalADFacade facade = new TTNormalADFacade(adLayout, adImageView, builder.appName, builder.aid, builder.pid, builder.type, builder.weight, builder.order);
            // The size is set after construction because the constructor takes no dimensions; if
            // the builder has none, both stay at the parent's default.
            facade.setHeight(builder.height);
            facade.setWidth(builder.width);
            return facade;
        };

        ADFacadeFactory.register(ADType.TT.type, ADPosition.BOOK_DETAIL.position, creator);
        ADFacadeFactory.register(ADType.TT.type, ADPosition.MAIN_EXIT.position, creator);
        ADFacadeFactory.register(ADType.TT.type, ADPosition.WEB_EXIT.position, creator);
    }

    public TTNormalADFacade(@NonNull ViewGroup adLayout, @NonNull ImageView adImageView, @NonNull String appName , String aid, String pid, int type, int weight, int order) {
        super(aid, pid, type, weight);
        this.adLayout = adLayout;
        this.adImageView = adImageView;
        this.appName = appName;
        setOrder(order);
    }

    @Override
    public void loadAD(Activity activity, ADListener listener) {
        try{
            // The width and height passed as the accepted image size are the facade's pixel
            // values, unconverted, and the pid becomes the slot's code id.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getPid()) //广告位id
                    .setImageAcceptedSize(getWidth(), getHeight())
                    .setSupportDeepLink(true)       //是否支持DeepLink：true支持   false不支持
                    .setAdCount(1)
                    .build();

            // The manager comes from the application context, and the app id and name are set
            // again on every load before createAdNative.
            TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity.getApplicationContext());
            ttAdManager.setAppId(getAid());
            ttAdManager.setName(appName);
            TTAdNative ttAdNative = ttAdManager.createAdNative(activity);

            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                //异常回调方法
                @Override
                public void onError(int code, String message) {
                    // The SDK's code and message are dropped; the listener gets a bare
                    // RuntimeException.
                    listener.onADError(TTNormalADFacade.this, new RuntimeException());
                }

                //广告加载回调方法
                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // Only the first ad and its first image are used; an ad without images falls
                    // through to onNoAD.
                    if(ads != null && ads.size() > 0){
                        TTFeedAd ttFeedAd = ads.get(0);
                        List<TTImage> imageList = ttFeedAd.getImageList();
                        if (imageList != null && imageList.size() > 0) {
                            TTImage ttImage = imageList.get(0);
                            adImageView.setVisibility(View.VISIBLE);
                            // Clears the old picture so a previous ad's image is not shown while
                            // Glide loads the new one.
                            adImageView.setImageDrawable(null);
                            Glide.with(activity)
                                    .load(ttImage.getImageUrl())
                                    .apply(new RequestOptions().centerCrop())
                                    .into(adImageView);

                            // The same layout serves as both container and clickable view, so a
                            // tap anywhere in it counts as an ad click.
                            ttFeedAd.registerViewForInteraction(adLayout, adLayout, new TTNativeAd.AdInteractionListener() {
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
                            // Reported as loaded as soon as the Glide request starts, before the
                            // image has finished downloading.
                            listener.onADLoaded(TTNormalADFacade.this);
                            return;
                        }
                    }
                    listener.onNoAD(TTNormalADFacade.this, new RuntimeException());
                }
            });
        }catch(Exception e){
            // Catches setup failures such as a null layout or a failing SDK call made before the
            // request goes out.
            listener.onADError(TTNormalADFacade.this, e);
        }
    }

    @Override
    public void closeAD() {

    }
}
