/*
 * Fills SettingActivity's view fields from the root view, wires two of those views to click
 * methods, and undoes both on unbind. The logout text and the auto-buy icon are found as plain
 * views first and then cast to their field types. They are also kept in this object's own fields
 * so that unbind can remove their listeners after the activity's fields are nulled.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. A second unbind sees this and throws.
     */
    private SettingActivity target;

    /**
     * Held here rather than read back from the activity, because unbind nulls the activity's
     * fields before it clears the listeners.
     */
    private View loginOutView;
    private View autoBuyView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.versionLayout = Utils.findRequiredViewAsType(source, R.id.layout_check_version, "field 'versionLayout'", RelativeLayout.class);
        target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
        target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tvChannelName'", TextView.class);

        // The description names both the field and clickExit, so the error for a missing view
        // mentions the method too.
        View tv_btn_login_out = Utils.findRequiredView(source, R.id.tv_btn_login_out, "field 'tv_btn_login_out' and method 'clickExit'");
        target.tv_btn_login_out = Utils.castView(tv_btn_login_out, R.id.tv_btn_login_out, "field 'tv_btn_login_out'", TextView.class);
        loginOutView = tv_btn_login_out;
        // The debouncing listener drops rapid repeat taps, so one burst of taps starts clickExit
        // once rather than several logouts.
        tv_btn_login_out.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickExit();

            }
        });
        View iv_setting_btn_auto_buy = Utils.findRequiredView(source, R.id.iv_setting_btn_auto_buy, "field 'iv_setting_btn_auto_buy' and method 'clickAutoBuy'");
        target.iv_setting_btn_auto_buy = Utils.castView(iv_setting_btn_auto_buy, R.id.iv_setting_btn_auto_buy, "field 'iv_setting_btn_auto_buy'", ImageView.class);
        autoBuyView = iv_setting_btn_auto_buy;
        autoBuyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAutoBuy();

            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCacheSize = null;
        target.tvVersion = null;
        target.versionLayout = null;
        target.tvDeviceId = null;
        target.tvChannelName = null;
        target.tv_btn_login_out = null;
        target.iv_setting_btn_auto_buy= null;
        // Removing the listeners stops a late tap from calling into an activity that is being torn
        // down.
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        autoBuyView.setOnClickListener(null);
        autoBuyView = null;
    }
}
