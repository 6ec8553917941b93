/*
 * Shows banners as a carousel of rounded images in an XBanner and passes page taps on to an
 * outside listener. bindBanners copies the given list into bannerList and gives XBanner a matching
 * list of cover URLs in the same order. The image loader and click handler set up in the
 * constructor look up each BannerInfo by the page position XBanner passes them, so both lists must
 * keep the same order and size. Entries whose jump type is "-1" get no image load and no click
 * forwarding.
 */
package com.yr.cdread.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BannerInfo;
import com.yr.common.ad.util.DisplayUtil;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 轮播图
 */
public class BannerHolder extends GroupViewHolder {
    /**
     * Stays in the same order as the data given to XBanner, so a page position from XBanner
     * indexes straight into it.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    protected final ViewGroup cursorLayout;
    protected final XBanner bannerView;
    private XBanner.OnItemClickListener itemClickListener;

    public BannerHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.holder_banner_item);
        bannerView = itemView.findViewById(R.id.vp_banner);
        cursorLayout = itemView.findViewById(R.id.banner_cursor_layout);
        bannerView.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Only ImageView pages get a cover loaded; any other view is left as it was
                // inflated.
                if (!(view instanceof ImageView)) {
                    return;
                }
                BannerInfo bannerInfo = bannerList.get(position);
                // 跳转类型为 "-1" 的条目不加载图片
                if(bannerInfo == null || !"-1".equals(bannerInfo.getJumpType())){
                    // Corners are rounded by 6dp, converted to pixels for this view's density, and
                    // the same placeholder is shown while loading and on error.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(view.getContext(), 6.0F)))
                            .placeholder(R.drawable.banner_place_holder)
                            .error(R.drawable.banner_place_holder);
                    Glide.with(view.getContext())
                            .load(bannerList.get(position).getJumpCover())
                            .apply(options)
                            .into((ImageView) view);
                }
            }
        });
        // A tap on a "-1" entry is dropped here; any other tap reaches itemClickListener only if
        // one has been set, and otherwise nothing happens.
        bannerView.setOnItemClickListener((banner, model, view, position) -> {
            BannerInfo bannerInfo = bannerList.get(position);
            if(bannerInfo != null && "-1".equals(bannerInfo.getJumpType())){
                return;
            }
            if(itemClickListener != null){
                itemClickListener.onItemClick(banner, model, view, position);
            }
        });
    }

    public void bindBanners(List<BannerInfo> bannerInfoList) {
        // An empty list, as judged by CollectionUtils.isEmpty, returns at once and leaves the
        // previous banners and carousel unchanged.
        if (CollectionUtils.isEmpty(bannerInfoList)) {
            return;
        }
        bannerList.clear();
        bannerList.addAll(bannerInfoList);

        List<BannerImageInfo> bannerImageInfoList = new ArrayList<>(bannerInfoList.size());
        for (BannerInfo bannerInfo : bannerInfoList) {
            bannerImageInfoList.add(new BannerImageInfo(bannerInfo.getJumpCover()));
        }

        // Auto-play is on only with more than one page, so a single banner stays still while two
        // or more rotate.
        bannerView.setAutoPlayAble(bannerImageInfoList.size() > 1);
        bannerView.setBannerData(R.layout.banner_image_view, bannerImageInfoList);
    }

    public void setItemClickListener(XBanner.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Wraps one cover URL so XBanner can read it through getXBannerUrl.
     */
    private static class BannerImageInfo extends SimpleBannerInfo {
        private String imageUrl;
        public BannerImageInfo(String imageUrl){
            this.imageUrl = imageUrl;
        }

        @Override
        public Object getXBannerUrl() {
            return this.imageUrl;
        }
    }
}
