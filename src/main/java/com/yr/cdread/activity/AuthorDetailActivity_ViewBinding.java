/*
 * Looks up eight view fields of AuthorDetailActivity in the given root and assigns them. It then
 * attaches debouncing click listeners: both retry views call onTryArainClicked and the back view
 * calls onBackClick. The three clickable views are kept so unbind can detach their listeners.
 * Unbind nulls the fields and these references, and throws if called twice.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class AuthorDetailActivity_ViewBinding implements Unbinder {
    private AuthorDetailActivity target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View tryAgainView;
    private View emptyTryAgainView;
    private View backView;

    @UiThread
    public AuthorDetailActivity_ViewBinding(AuthorDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has another type, so the layout must
        // contain all eight views.
        target.rvAuthorBooks = Utils.findRequiredViewAsType(source, R.id.rv_author_books, "field 'rvAuthorBooks'", RecyclerView.class);
        target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
        target.tvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tvWordNum'", TextView.class);
        target.tvBookNum = Utils.findRequiredViewAsType(source, R.id.tv_book_num, "field 'tvBookNum'", TextView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
        target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
        tryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryArainClicked();
            }
        });
        // A second view calls the same handler; it gets its own listener and field so unbind can
        // detach both.
        view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
        emptyTryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryArainClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthorDetailActivity target = this.target;
        // The target is nulled next, so a second unbind throws here instead of working on cleared
        // references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so code that touches them later will
        // fail.
        target.rvAuthorBooks = null;
        target.tvAuthorName = null;
        target.tvWordNum = null;
        target.tvBookNum = null;
        target.emptyLayout = null;
        target.errorLayout = null;
        target.loadingLayout = null;
        target.ivLoadingImage = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        tryAgainView.setOnClickListener(null);
        tryAgainView = null;
        emptyTryAgainView.setOnClickListener(null);
        emptyTryAgainView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
