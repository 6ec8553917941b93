/*
 * Connects an SMReaderActivity to the views of its inflated layout and later disconnects it. The
 * constructor looks up each view by resource id inside the given source view and stores it
 * directly into a field of the activity. unbind later sets those same fields back to null.
 * Construction comes first, and unbind may run only once per instance: it clears the stored
 * target, so a second call finds it null and throws.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.ReaderPayInfoView;

public class SMReaderActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is non-null from construction until unbind, and its null
   * value is what marks the bindings as cleared.
   */
  private SMReaderActivity target;

  /**
   * Must run on the UI thread. Each lookup goes through ButterKnife's required-view helper, which
   * throws with the quoted field name when the id is absent from source or the view is not of the
   * requested class. Binding therefore stops at the first missing or mistyped view, and the quoted
   * strings exist only for that error message.
   */
  @UiThread
  public SMReaderActivity_ViewBinding(SMReaderActivity target, View source) {
    this.target = target;

    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbarLayout'", ViewGroup.class);
    target.shadeLayout = Utils.findRequiredViewAsType(source, R.id.rl_shade, "field 'shadeLayout'", ViewGroup.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", ViewGroup.class);
    target.gdtLayout = Utils.findRequiredViewAsType(source, R.id.layout_gdt, "field 'gdtLayout'", ViewGroup.class);
    target.ttLayout = Utils.findRequiredViewAsType(source, R.id.layout_tt, "field 'ttLayout'", ViewGroup.class);
    target.ivCloseAd = Utils.findRequiredViewAsType(source, R.id.iv_close_ad, "field 'ivCloseAd'", ImageView.class);
    target.yrADLayout = Utils.findRequiredViewAsType(source, R.id.layout_yr_ad, "field 'yrADLayout'", ViewGroup.class);
    target.ivCloseAdYR = Utils.findRequiredViewAsType(source, R.id.iv_close_ad_yr, "field 'ivCloseAdYR'", ImageView.class);
    target.directoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_directory, "field 'directoryLayout'", ViewGroup.class);
    target.ivDicBack = Utils.findRequiredViewAsType(source, R.id.iv_dic_back, "field 'ivDicBack'", ImageView.class);
    target.lvTocList = Utils.findRequiredViewAsType(source, R.id.lv_toc_list, "field 'lvTocList'", ListView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.tvVipFree = Utils.findRequiredViewAsType(source, R.id.tv_vip_free, "field 'tvVipFree'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvDirectory = Utils.findRequiredViewAsType(source, R.id.tv_directory, "field 'tvDirectory'", TextView.class);
    target.tvTocHead = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTocHead'", TextView.class);
    target.iconBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'iconBack'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvHeadTitle'", TextView.class);
    target.ivMenuMore = Utils.findRequiredViewAsType(source, R.id.iv_menu_more, "field 'ivMenuMore'", ImageView.class);
    target.tvNightPattern = Utils.findRequiredViewAsType(source, R.id.tv_dayornight, "field 'tvNightPattern'", TextView.class);
    target.transLayout = Utils.findRequiredViewAsType(source, R.id.trans_layout, "field 'transLayout'", ViewGroup.class);
    target.extraInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_extra_info, "field 'extraInfoLayout'", ViewGroup.class);
    // The one custom widget type in this set; the cast requires the layout to declare a
    // ReaderPayInfoView at this id.
    target.payInfoView = Utils.findRequiredViewAsType(source, R.id.pay_info_view, "field 'payInfoView'", ReaderPayInfoView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty_content, "field 'emptyLayout'", ViewGroup.class);
    target.tvTryAgain = Utils.findRequiredViewAsType(source, R.id.tv_try_again, "field 'tvTryAgain'", TextView.class);
    target.tvDicCount = Utils.findRequiredViewAsType(source, R.id.tv_dic_count, "field 'tvDicCount'", TextView.class);
  }

  /**
   * Subclasses overriding this must call it. It reads the target into a local and clears the
   * instance field before touching any views, so a repeated call throws IllegalStateException
   * instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    SMReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, so the activity stops holding the view
    // hierarchy. A field bound there must also be cleared here.
    target.rl_bottom = null;
    target.appbarLayout = null;
    target.shadeLayout = null;
    target.adLayout = null;
    target.gdtLayout = null;
    target.ttLayout = null;
    target.ivCloseAd = null;
    target.yrADLayout = null;
    target.ivCloseAdYR = null;
    target.directoryLayout = null;
    target.ivDicBack = null;
    target.lvTocList = null;
    target.drawerLayout = null;
    target.tvVipFree = null;
    target.tvSetting = null;
    target.tvMark = null;
    target.tvDirectory = null;
    target.tvTocHead = null;
    target.iconBack = null;
    target.tvHeadTitle = null;
    target.ivMenuMore = null;
    target.tvNightPattern = null;
    target.transLayout = null;
    target.extraInfoLayout = null;
    target.payInfoView = null;
    target.emptyLayout = null;
    target.tvTryAgain = null;
    target.tvDicCount = null;
  }
}
