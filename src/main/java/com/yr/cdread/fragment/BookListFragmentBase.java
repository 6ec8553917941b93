/*
 * Base for fragments that show a pull-to-refresh RecyclerView and swap it between four adapters: a
 * book list adapter and three others. initViews builds the refresh header and its animation, then
 * shows the rank placeholder and calls the subclass's loadData. The pull-to-refresh gesture also
 * calls loadData. Subclasses switch views through the set...Adapter methods. Each method keeps a
 * lazily created adapter instance, replaces the current adapter only when it is of a different
 * type, sets nested scrolling, and adds or removes the subclass's scroll listener.
 */
package com.yr.cdread.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.adapter.BookListAdapter;
import com.yr.cdread.adapter.FooterPlaceholderAdapter;
import com.yr.cdread.adapter.PagerEmptyAdapter;
import com.yr.cdread.adapter.PlaceholderAdapter;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

abstract public class BookListFragmentBase extends BaseFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    protected SuperSwipeRefreshLayout mRefreshLayout;

    /**
     * Views of the refresh header, found in initHeader. The pull callbacks cast bookImage's
     * drawable to AnimationDrawable, so it must be one.
     */
    protected ImageView bookImage;
    protected TextView loadingHint;
    /**
     * Value applied to nested scrolling each time the book list adapter is fetched.
     */
    private boolean nestedScrollingEnabled = true;

    private BookListAdapter bookListAdapter;
    private PlaceholderAdapter bookRankAdapter;
    private FooterPlaceholderAdapter bookPlainAdapter;
    private PagerEmptyAdapter bookCardAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_book_list;
    }

    @Override
    protected void initViews() {
        // The header comes first so the refresh layout is ready before initContent starts the
        // first load.
        initHeader();
        initContent();
    }

    protected void initHeader() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Inflated with the refresh layout as parent for its layout params but not attached;
        // setHeaderView adds it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_refresh_layout, mRefreshLayout, false);
        bookImage = view.findViewById(R.id.iv_book);
        loadingHint = view.findViewById(R.id.tv_loading);
        mRefreshLayout.setHeaderView(view);
        mRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh shows the refreshing hint, starts the frame animation and reloads
                // through loadData.
                loadingHint.setText(R.string.loading_refresh);
                AnimationDrawable drawable = (AnimationDrawable) bookImage.getDrawable();
                drawable.start();
                loadData();
            }

            @Override
            public void onPullDistance(int headerViewHeight) {
                // When the header is back to zero height, the animation is reset to its first
                // frame and stopped, so the next pull starts from the beginning.
                if (headerViewHeight <= 0) {
                    AnimationDrawable drawable = (AnimationDrawable) bookImage.getDrawable();
                    drawable.selectDrawable(0);
                    drawable.stop();
                }
            }

            @Override
            public void onPullEnable(boolean headerViewReady) {
                // The hint follows the pull only while not refreshing, so it is not overwritten
                // during a load.
                if (!mRefreshLayout.isRefreshing()) {
                    loadingHint.setText(headerViewReady ? R.string.loading_release : R.string.loading_pull_down);
                }
            }
        });
    }

    protected void initContent() {
        // The rank placeholder is installed before loadData, so something is shown while the first
        // data loads.
        setBookRankAdapter();
        loadData();
    }

    /**
     * Created once and reused, so switching away and back keeps the same adapter instance.
     */
    protected BookListAdapter getBookListAdapter() {
        if (bookListAdapter == null) {
            bookListAdapter = new BookListAdapter();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(nestedScrollingEnabled);
        }
        return bookListAdapter;
    }

    private PlaceholderAdapter getBookRankAdapter() {
        if (bookRankAdapter == null) {
            bookRankAdapter = new PlaceholderAdapter();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(false);
        }
        return bookRankAdapter;
    }


    private FooterPlaceholderAdapter getBookPlainAdapter() {
        if (bookPlainAdapter == null) {
            bookPlainAdapter = new FooterPlaceholderAdapter();
        }
        // There is no null check here. The only caller, setBookPlainAdapter, returns early when
        // mRecyclerView is null.
        mRecyclerView.setNestedScrollingEnabled(false);
        return bookPlainAdapter;
    }

    private PagerEmptyAdapter getBookCardAdapter() {
        if (bookCardAdapter == null) {
            bookCardAdapter = new PagerEmptyAdapter();
        }

        mRecyclerView.setNestedScrollingEnabled(false);

        return bookCardAdapter;
    }

    protected void setBookListAdapter() {
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Acts only on a change of adapter type. This also means the scroll listener is added once
        // per switch to the list, not on every call.
        if (adapter == null || !(adapter instanceof BookListAdapter)) {
            // This true is replaced right away by getBookListAdapter, which applies
            // nestedScrollingEnabled.
            mRecyclerView.setNestedScrollingEnabled(true);
            mRecyclerView.setAdapter(getBookListAdapter());

            RecyclerView.OnScrollListener scrollListener = getScrollListener();
            if (scrollListener != null) {
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    protected void setBookRankAdapter() {
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof PlaceholderAdapter)) {
            mRecyclerView.setAdapter(getBookRankAdapter());
            // Repeats the false already set by getBookRankAdapter.
            mRecyclerView.setNestedScrollingEnabled(false);

            RecyclerView.OnScrollListener scrollListener = getScrollListener();
            // Removal matches only if getScrollListener returns the same instance that
            // setBookListAdapter added.
            if (scrollListener != null) {
                mRecyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    protected void setBookPlainAdapter() {
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof FooterPlaceholderAdapter)) {
            mRecyclerView.setAdapter(getBookPlainAdapter());
            // Set after getBookPlainAdapter disabled nested scrolling, so the final value is true.
            mRecyclerView.setNestedScrollingEnabled(true);

            RecyclerView.OnScrollListener scrollListener = getScrollListener();
            if (scrollListener != null) {
                mRecyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    protected void setBookCardAdapter() {
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof PagerEmptyAdapter)) {
            mRecyclerView.setAdapter(getBookCardAdapter());
            // Same ordering: the getter's false is replaced by true.
            mRecyclerView.setNestedScrollingEnabled(true);

            RecyclerView.OnScrollListener scrollListener = getScrollListener();
            if (scrollListener != null) {
                mRecyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The default is no listener, so the add and remove steps are skipped unless a subclass
     * overrides this.
     */
    protected RecyclerView.OnScrollListener getScrollListener() {
        return null;
    }

    /**
     * Called on first show and on each pull to refresh.
     */
    protected abstract void loadData();
}
