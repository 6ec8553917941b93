/*
 * Shows one banner image from the Serializable "banner" argument and opens the banner's target
 * when tapped. initViews loads the banner's image URL through Glide with 5 dp rounded corners. The
 * click handler, wired in by the binding class, sets the banner's from field and passes the banner
 * to the navigator.
 */
package com.yr.cdread.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coder.mario.android.utils.ScreenUtils;
import com.yr.cdread.R;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.bean.data.BookInfoBanner;
import com.yr.cdread.navigation.AppNavigator;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MallBannerPagerFragment extends BaseFragment {

  @BindView(R.id.banner_image_view)
  protected ImageView mImageView;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_mall_banner_pager;
  }

  @Override
  protected void initViews() {
    BookInfoBanner banner = (BookInfoBanner) getArguments().getSerializable("banner");
    // A missing banner gives a null URL, so Glide shows the holder drawable, which serves as both
    // the placeholder and the error image.
    String recImgUrl = banner != null ? banner.getRecImg() : null;

    RoundedCornersTransformation transformation = new RoundedCornersTransformation(ScreenUtils.dp2px(getContext(), 5.0F),
            0, RoundedCornersTransformation.CornerType.ALL);
    RequestOptions requestOptions = new RequestOptions().error(R.drawable.qy_drawable_banner_holder)
            .placeholder(R.drawable.qy_drawable_banner_holder).transform(transformation);
    // 加载图片
    Glide.with(getContext()).load(recImgUrl).apply(requestOptions).into(mImageView);
  }

  @OnClick(R.id.banner_image_view)
  public void onBannerLayoutClicked(View view) {
    BookInfoBanner banner = (BookInfoBanner) getArguments().getSerializable("banner");
    // With no banner argument there is nothing to open, so the tap is ignored.
    if (banner == null) {
      return;
    }

    // The value 306 is written into the banner's from field before it is passed on. The hosting
    // Context must be a BaseActivity, or the cast fails.
    banner.setFrom(306);
    AppNavigator.openBanner((BaseActivity) getContext(), banner);
  }
}
