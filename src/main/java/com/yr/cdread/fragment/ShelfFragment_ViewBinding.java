/*
 * Connects ShelfFragment's view fields and click handlers to views found by id in a source view,
 * and undoes that in unbind. The constructor looks up each required view, casts it into the
 * target's field, and wraps each click handler in a DebouncingOnClickListener. Clickable views are
 * also kept in private fields so unbind can remove their listeners. unbind may run once; a second
 * call throws.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class ShelfFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that bindings are already cleared.
     */
    private ShelfFragment target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View viewBlockBBtnL;
    private View viewBlockBBtnR;
    private View viewBottomDelete;
    private View viewTitleSearch;
    private View viewTitleMore;
    private View viewLocalLoad;
    private View viewPagerSkip;

    @UiThread
    public ShelfFragment_ViewBinding(final ShelfFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing or the view has the wrong type; the quoted
        // text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleLayoutBlockB = Utils.findRequiredViewAsType(source, R.id.title_layout_block_b, "field 'mTitleLayoutBlockB'", LinearLayout.class)
        ;
        target.mTitleLayoutBlockT = Utils.findRequiredViewAsType(source, R.id.title_layout_block_t, "field 'mTitleLayoutBlockT'", RelativeLayout.class)
        ;
        // This view is both a field and a click target, so it is found once and then cast for the
        // field.
        view = Utils.findRequiredView(source, R.id.title_layout_block_b_btn_l, "field 'mBlockBBtnL' and method 'onBlockBBtnLClicked'");
        target.mBlockBBtnL = Utils.castView(view, R.id.title_layout_block_b_btn_l, "field 'mBlockBBtnL'", TextView.class);
        viewBlockBBtnL = view;
        // The debouncing listener ignores a click arriving before the previous click's posted
        // reset has run, so a double tap does not fire the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockBBtnLClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_layout_block_b_btn_r, "field 'mBlockBBtnR' and method 'onBlockBBtnRClicked'");
        target.mBlockBBtnR = Utils.castView(view, R.id.title_layout_block_b_btn_r, "field 'mBlockBBtnR'", TextView.class);
        viewBlockBBtnR = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockBBtnRClicked(v);
            }
        });
        target.bottomDeleteLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout_delete, "field 'bottomDeleteLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.bottom_btn_delete, "field 'tvBottomDelete' and method 'onEditModeDeletedClicked'");
        target.tvBottomDelete = Utils.castView(view, R.id.bottom_btn_delete, "field 'tvBottomDelete'", TextView.class);
        viewBottomDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditModeDeletedClicked(v);
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
        // Bound only for its click; the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.title_layout_search, "method 'onTitleLayoutSearchClicked'");
        viewTitleSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleLayoutSearchClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_layout_more, "method 'onTitleLayoutMoreClicked'");
        viewTitleMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleLayoutMoreClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.local_file_load_btn, "method 'onLocalLoadBtnClicked'");
        viewLocalLoad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This handler takes no View, so the clicked view is not passed on.
                target.onLocalLoadBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.pager_skip_btn, "method 'onToMallClicked'");
        viewPagerSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToMallClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is nulled before anything else, so a repeated call finds null and throws.
        ShelfFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping view references keeps the fragment from holding views after their hierarchy is
        // gone.
        target.mRecyclerView = null;
        target.mTitleLayoutBlockB = null;
        target.mTitleLayoutBlockT = null;
        target.mBlockBBtnL = null;
        target.mBlockBBtnR = null;
        target.bottomDeleteLayout = null;
        target.tvBottomDelete = null;
        target.emptyLayout = null;

        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds a listener that points back at the fragment.
        viewBlockBBtnL.setOnClickListener(null);
        viewBlockBBtnL = null;
        viewBlockBBtnR.setOnClickListener(null);
        viewBlockBBtnR = null;
        viewBottomDelete.setOnClickListener(null);
        viewBottomDelete = null;
        viewTitleSearch.setOnClickListener(null);
        viewTitleSearch = null;
        viewTitleMore.setOnClickListener(null);
        viewTitleMore = null;
        viewLocalLoad.setOnClickListener(null);
        viewLocalLoad = null;
        viewPagerSkip.setOnClickListener(null);
        viewPagerSkip = null;
    }
}
