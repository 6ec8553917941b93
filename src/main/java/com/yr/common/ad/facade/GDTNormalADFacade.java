/*
 * Shows a GDT native express ad inside the layout_gdt view found under the builder's root view,
 * with one creator registered for five GDT positions. loadAD sizes and clears that layout, asks
 * the SDK for one ad sized in dp, and adds and renders the first returned view. Results reach the
 * ADListener as loaded, no-ad, error or closed. closeAD does nothing.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADType;
import com.yr.common.ad.R;
import com.yr.common.ad.util.DisplayUtil;

import java.util.List;

public class GDTNormalADFacade extends ADFacade {
    private ViewGroup adLayout;

    static{
        // If layout_gdt is absent, null is stored and the first use of adLayout in loadAD throws,
        // which reaches the listener as onADError; if the view is not a ViewGroup, the cast fails
        // and the factory returns EMPTY.
        ADFacadeFactory.Creator creator = builder -> new GDTNormalADFacade((ViewGroup) builder.rootView.findViewById(R.id.layout_gdt),
                builder.width, builder.height, builder.aid, builder.pid, builder.type, builder.weight, builder.order);

        ADFacadeFactory.register(ADType.GDT.type, ADPosition.BOOK_DETAIL.position, creator);
        ADFacadeFactory.register(ADType.GDT.type, ADPosition.READER_CHAPTER.position, creator);
        ADFacadeFactory.register(ADType.GDT.type, ADPosition.READER_PAGE.position, creator);
        ADFacadeFactory.register(ADType.GDT.type, ADPosition.MAIN_EXIT.position, creator);
        ADFacadeFactory.register(ADType.GDT.type, ADPosition.WEB_EXIT.position, creator);
    }

    /**
     * Leaves aid, pid, type and weight at whatever the no-argument parent constructor sets.
     */
    public GDTNormalADFacade(@NonNull ViewGroup adLayout, @Px int width, @Px int height) {
        this.adLayout = adLayout;
        setWidth(width);
        setHeight(height);
    }

    public GDTNormalADFacade(@NonNull ViewGroup adLayout, @Px int width, @Px int height,  String aid, String pid, int type, int weight, int order) {
        super(aid, pid, type, weight);
        this.adLayout = adLayout;
        setWidth(width);
        setHeight(height);
        setOrder(order);
    }

    @Override
    public void loadAD(Activity activity, ADListener listener) {
        try{
            // The size is forced only when both dimensions are set; 0 keeps the layout's own
            // params and asks ADSize for full width or auto height below.
            if(getHeight() != 0 && getWidth() != 0){
                ViewGroup.LayoutParams params = adLayout.getLayoutParams();
                params.width = getWidth();
                params.height = getHeight();
                adLayout.setLayoutParams(params);
            }
            // Clears views left from an earlier load, so repeated loads do not stack ads.
            adLayout.removeAllViews();
            // Pixel sizes are converted with DisplayUtil.px2dp; a 0 width becomes
            // ADSize.FULL_WIDTH and a 0 height becomes ADSize.AUTO_HEIGHT, so width 0 and height
            // 300px asks for full width by the dp value of 300px.
            NativeExpressAD expressAD = new NativeExpressAD(activity, new ADSize(getWidth() == 0 ? ADSize.FULL_WIDTH : DisplayUtil.px2dp(activity, getWidth()), getHeight() == 0 ? ADSize.AUTO_HEIGHT : DisplayUtil.px2dp(activity, getHeight())), getAid(), getPid(), new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // The SDK's AdError is dropped; the listener gets a bare RuntimeException with
                    // no detail.
                    listener.onNoAD(GDTNormalADFacade.this, new RuntimeException());
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // Only the first view is used; a null or empty list, or a null first element,
                    // is reported as no ad.
                    if(list != null && list.size() > 0){
                        NativeExpressADView expressADView = list.get(0);
                        if(expressADView != null){
                            adLayout.setVisibility(View.VISIBLE);
                            adLayout.addView(expressADView);
                            // onADLoaded is sent right after render starts, before the SDK reports
                            // render success.
                            expressADView.render();
                            listener.onADLoaded(GDTNormalADFacade.this);
                            return;
                        }
                    }
                    listener.onNoAD(GDTNormalADFacade.this, new RuntimeException());
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    // Because loaded was already reported, a listener can see onADLoaded and then
                    // this error for the same facade.
                    listener.onADError(GDTNormalADFacade.this, new RuntimeException());
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    listener.onADClosed(GDTNormalADFacade.this);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    // Closing the overlay is reported the same way as closing the ad itself.
                    listener.onADClosed(GDTNormalADFacade.this);
                }
            });
            // The video option is applied before loadAD so that it holds for the ad requested
            // next; videos start muted.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build();
            expressAD.setVideoOption(option);
            // Requests a single ad, matching the use of only list.get(0) above.
            expressAD.loadAD(1);
        }catch(Exception e){
            // Catches failures raised while setting up the request, such as a null layout or null
            // layout params.
            listener.onADError(GDTNormalADFacade.this, e);
        }
    }

    @Override
    public void closeAD() {

    }
}
