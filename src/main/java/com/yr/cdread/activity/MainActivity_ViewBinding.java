/*
 * Connects MainActivity's fields to views found under the given root view, and routes clicks on
 * the shadow background and on the delete and detail buttons to the activity's handlers. The
 * constructor does every lookup and listener setup at once. unbind reverses this by clearing the
 * activity's fields and detaching the three click listeners, and it can succeed only once per
 * binding.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    /**
     * The three clickable views are kept here because unbind must remove their listeners, and the
     * delete and detail buttons are not stored on the activity at all.
     */
    private View shadowBgView;
    private View deleteButtonView;
    private View detailButtonView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the quoted field if the layout lacks
        // that id, so a layout change shows up when binding and not later as a null field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mQYTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mQYTabLayout'", LinearLayout.class);
        target.mBottomLayoutBlockT = Utils.findRequiredViewAsType(source, R.id.bottom_layout_block_t, "field 'mBottomLayoutBlockT'", LinearLayout.class);
        target.mRlBookDetail = Utils.findRequiredViewAsType(source, R.id.rl_book_detail, "field 'mRlBookDetail'", RelativeLayout.class);
        View view;
        // The shadow background is both a field and a click target, so the untyped lookup is used
        // and the same view goes to mVShadowBg and to shadowBgView.
        view = Utils.findRequiredView(source, R.id.v_shadow_bg, "field 'mVShadowBg' and method 'onClickBookBg'");
        target.mVShadowBg = view;
        shadowBgView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap calls onClickBookBg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBookBg(clicked);
            }
        });
        target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mTvBookName'", TextView.class);
        target.mTvBookAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'mTvBookAuthor'", TextView.class);
        target.mIvBookImg = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'mIvBookImg'", ImageView.class);
        // The delete button has no activity field; this binding is the only holder of the view.
        view = Utils.findRequiredView(source, R.id.tv_btn_delete, "method 'onClickDeleteBook'");
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDeleteBook(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_btn_detail, "method 'onClickBookDetail'");
        detailButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBookDetail(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws here, because the first one nulls target.
        if(target==null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later unbind call fail at the check
        // above.
        this.target = null;
        target.mViewPager = null;
        target.mQYTabLayout = null;
        target.mBottomLayoutBlockT = null;
        target.mRlBookDetail = null;
        target.mVShadowBg = null;
        target.mTvBookName = null;
        target.mTvBookAuthor = null;
        target.mIvBookImg = null;
        // Removing the listeners stops the views from holding the anonymous classes, which capture
        // the activity.
        shadowBgView.setOnClickListener(null);
        shadowBgView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        detailButtonView.setOnClickListener(null);
        detailButtonView = null;
    }
}
