/*
 * Connects BookPayPopActivity's layout to its fields and click handlers. The constructor looks up
 * each required view by id in source, stores it in the activity field where one exists, and
 * attaches debounced listeners that forward to the activity's click methods. unbind reverses this:
 * it nulls the fields and removes the listeners. It can succeed only once, because target is
 * cleared first.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookPayPopActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; null means the bindings are already cleared.
     */
    private BookPayPopActivity target;
    /**
     * The views are kept here so unbind can detach their listeners. ll_root and img_close have no
     * activity field, so these are their only references.
     */
    private View viewTvPay;
    private View viewIvWxSelect;
    private View viewIvZfbSelect;
    private View viewLlRoot;
    private View viewImgClose;

    @UiThread
    public BookPayPopActivity_ViewBinding(final BookPayPopActivity target, View source) {
        this.target = target;
        View view;
        // The description string names the field and method, and is used in the error raised if
        // the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tv_pay' and method 'clickPay'");
        target.tv_pay = Utils.castView(view, R.id.tv_pay, "field 'tv_pay'", TextView.class);
        viewTvPay = view;
        // The debouncing listener filters out repeated clicks that arrive in quick succession
        // before forwarding to clickPay.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPay(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wx_select, "field 'iv_wx_select' and method 'clickWxSelect'");
        target.iv_wx_select = Utils.castView(view, R.id.iv_wx_select, "field 'iv_wx_select'", ImageView.class);
        viewIvWxSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickWxSelect(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zfb_select, "field 'iv_zfb_select' and method 'clickZfbSelect'");
        target.iv_zfb_select = Utils.castView(view, R.id.iv_zfb_select, "field 'iv_zfb_select'", ImageView.class);
        viewIvZfbSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickZfbSelect(view);
            }
        });
        // Price and panel views take no clicks, so they are looked up and cast in one step without
        // keeping a listener reference.
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tvPrice'", TextView.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.ll_root, "method 'clickRoot'");
        viewLlRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRoot(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'closeClicked'");
        viewImgClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied and then nulled before anything else, so a second unbind hits the
        // null check and throws.
        BookPayPopActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tv_pay = null;
        target.iv_wx_select = null;
        target.iv_zfb_select = null;
        target.tvPrice = null;
        target.mainLayout = null;
        viewTvPay.setOnClickListener(null);
        viewTvPay = null;
        viewIvWxSelect.setOnClickListener(null);
        viewIvWxSelect = null;
        viewIvZfbSelect.setOnClickListener(null);
        viewIvZfbSelect = null;
        viewLlRoot.setOnClickListener(null);
        viewLlRoot = null;
        viewImgClose.setOnClickListener(null);
        viewImgClose = null;
    }
}
