/*
 * Looks up ten views of a SearchActivity in the given root view and stores each in the activity's
 * matching field, then clears those fields again on unbind. Each lookup throws an exception naming
 * the field if the id is absent or the view has another type, so the layout must contain all ten.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null after unbind, which is how a second unbind
     * call is detected.
     */
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        // Kept so that unbind can reach the same activity later.
        this.target = target;

        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
        target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
        target.rvSearchBooks = Utils.findRequiredViewAsType(source, R.id.rv_search_books, "field 'rvSearchBooks'", RecyclerView.class);
        target.rvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rv_search_history, "field 'rvSearchHistory'", RecyclerView.class);
        target.emptyScrollView = Utils.findRequiredViewAsType(source, R.id.empty_scroll_view, "field 'emptyScrollView'", NestedScrollView.class);
        target.networkErrorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'networkErrorLayout'", ViewGroup.class);
        target.searchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_history, "field 'searchHistoryLayout'", ViewGroup.class);
        target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.layout_recommend, "field 'recommendLayout'", ViewGroup.class);
        target.rvRecommendBooks = Utils.findRequiredViewAsType(source, R.id.rv_recommend_books, "field 'rvRecommendBooks'", RecyclerView.class);
        target.rvGuessLikeList = Utils.findRequiredViewAsType(source, R.id.rv_guess_like, "field 'rvGuessLikeList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // Unbind may run only once. A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views, so they cannot be used
        // by mistake after unbinding.
        target.editSearch = null;
        target.imgDelete = null;
        target.rvSearchBooks = null;
        target.rvSearchHistory = null;
        target.emptyScrollView = null;
        target.networkErrorLayout = null;
        target.searchHistoryLayout = null;
        target.recommendLayout = null;
        target.rvRecommendBooks = null;
        target.rvGuessLikeList = null;
    }
}
