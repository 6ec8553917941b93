/*
 * Binds a MallBannerPagerFragment's image field and routes taps on that view to
 * onBannerLayoutClicked. The constructor finds the view once, casts it for the field, keeps it in
 * viewBannerImage and installs a debouncing click listener. unbind clears the field, removes that
 * listener and drops the stored view, and it throws if called twice.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class MallBannerPagerFragment_ViewBinding implements Unbinder {
  private MallBannerPagerFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewBannerImage;

  @UiThread
  public MallBannerPagerFragment_ViewBinding(final MallBannerPagerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.banner_image_view, "field 'mImageView' and method 'onBannerLayoutClicked'");
    target.mImageView = Utils.castView(view, R.id.banner_image_view, "field 'mImageView'", ImageView.class);
    viewBannerImage = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap opens the banner once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBannerLayoutClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallBannerPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    // Removing the listener releases the reference it holds to the fragment.
    viewBannerImage.setOnClickListener(null);
    viewBannerImage = null;
  }
}
