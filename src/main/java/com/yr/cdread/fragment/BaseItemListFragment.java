/*
 * Base class for paged list screens: a RecyclerView inside a pull-to-refresh layout, with the data
 * supplied by subclasses through reloadData and loadPage. initViews sets a vertical linear layout
 * manager and a refresh header whose book animation plays while refreshing. It then shows a
 * placeholder list and calls reloadData. Subclasses switch the RecyclerView between their own
 * adapter, set by applyAdapter, and three placeholder adapters. Only applyAdapter attaches the
 * scroll listener that requests the next page, and each placeholder switch removes it.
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
import com.yr.cdread.adapter.BaseItemAdapter;
import com.yr.cdread.adapter.FooterPlaceholderAdapter;
import com.yr.cdread.adapter.PagerEmptyAdapter;
import com.yr.cdread.adapter.PlaceholderAdapter;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public abstract class BaseItemListFragment<T extends BaseItemAdapter> extends BaseFragment {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    protected SuperSwipeRefreshLayout mRefreshLayout;

    protected ImageView bookImage;
    protected TextView loadingText;

    /**
     * Created once, so the same instance can be added and removed as adapters switch.
     */
    private LoadMoreListener loadMoreListener;

    /**
     * This nested-scrolling value is applied each time the subclass adapter is fetched.
     */
    private boolean useNestedScroll = true;

    /**
     * Created lazily by reflection from getAdapterClass.
     */
    private T adapter;

    /**
     * Each placeholder adapter is created on first use and then reused.
     */
    private PlaceholderAdapter listAdapter;
    private FooterPlaceholderAdapter sectionAdapter;
    private PagerEmptyAdapter gridAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fg_item_list;
    }

    @Override
    protected void initViews() {
        setupHeader();
        loadInitialData();
    }

    protected void setupHeader() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_refresh_layout, mRefreshLayout, false);
        bookImage = headerView.findViewById(R.id.iv_book);
        loadingText = headerView.findViewById(R.id.tv_loading);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadingText.setText(R.string.loading_refresh);
                // The header image must hold an AnimationDrawable, or these casts throw
                // ClassCastException.
                AnimationDrawable animationDrawable = (AnimationDrawable) bookImage.getDrawable();// 加载动画
                animationDrawable.start();
                reloadData();
            }


            @Override
            public void onPull(int distance) {
                // At a pull distance of zero or less, the animation resets to its first frame and
                // stops.
                if (distance <= 0) {
                    ((AnimationDrawable) bookImage.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) bookImage.getDrawable()).stop();

                }

            }

            @Override
            public void onPullStateChanged(boolean loadMoreState) {
                // The label is left alone while refreshing, so the refresh text stays visible.
                if (!mRefreshLayout.isRefreshing()) {
                    loadingText.setText(loadMoreState ? R.string.loading_release : R.string.loading_pull_down);
                }
            }
        });
    }

    protected void loadInitialData() {
        // The placeholder list shows until the first load replaces it.
        useListAdapter();
        reloadData();
    }

    /**
     * 查看更多 获取下一页数据的方法
     */
    protected abstract void loadPage(int page);

    /**
     * 刷新数据的方法
     */
    protected abstract void reloadData();

    protected T getCurrentAdapter() {
        if (adapter == null) {
            try {
                // The adapter class needs a public no-argument constructor. If reflection fails,
                // the exception is printed, null is returned, and the next call tries again.
                adapter = (T) getAdapterClass().getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(useNestedScroll);
        }
        return adapter;
    }

    private PlaceholderAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new PlaceholderAdapter();
        }
        if (mRecyclerView != null) {
            // Each placeholder getter turns nested scrolling off, but only this one checks for a
            // null RecyclerView.
            mRecyclerView.setNestedScrollingEnabled(false);
        }
        return listAdapter;
    }

    private FooterPlaceholderAdapter getSectionAdapter() {
        if (sectionAdapter == null) {
            sectionAdapter = new FooterPlaceholderAdapter();
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        return sectionAdapter;
    }

    private PagerEmptyAdapter getGridAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new PagerEmptyAdapter();
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        return gridAdapter;
    }

    protected abstract Class getAdapterClass();

    protected void applyAdapter() {
        RecyclerView.Adapter current = mRecyclerView.getAdapter();
        // The adapter and listener are set only when the current adapter's class differs from
        // getAdapterClass. Repeated calls therefore don't add the scroll listener twice.
        if (current == null || !current.getClass().equals(getAdapterClass())) {
            // getCurrentAdapter then overrides this with useNestedScroll.
            mRecyclerView.setNestedScrollingEnabled(true);
            mRecyclerView.setAdapter(getCurrentAdapter());
            LoadMoreListener listener = getLoadMoreListener();
            if (listener != null) {
                mRecyclerView.addOnScrollListener(listener);
            }
        }
    }

    protected void useListAdapter() {
        RecyclerView.Adapter current = mRecyclerView.getAdapter();
        if (current == null || !(current instanceof PlaceholderAdapter)) {
            // Removing the listener stops page requests while the placeholder shows.
            mRecyclerView.setAdapter(getListAdapter());
            mRecyclerView.setNestedScrollingEnabled(false);
            LoadMoreListener listener = getLoadMoreListener();
            if (listener != null) {
                mRecyclerView.removeOnScrollListener(listener);
            }
        }
    }

    protected void useSectionAdapter() {
        RecyclerView.Adapter current = mRecyclerView.getAdapter();
        if (current == null || !(current instanceof FooterPlaceholderAdapter)) {
            mRecyclerView.setAdapter(getSectionAdapter());
            // The section and grid getters turn nested scrolling off, and this line turns it back
            // on; only the list placeholder leaves it off.
            mRecyclerView.setNestedScrollingEnabled(true);
            LoadMoreListener listener = getLoadMoreListener();
            if (listener != null) {
                mRecyclerView.removeOnScrollListener(listener);
            }
        }
    }

    protected void useGridAdapter() {
        RecyclerView.Adapter current = mRecyclerView.getAdapter();
        if (current == null || !(current instanceof PagerEmptyAdapter)) {
            PagerEmptyAdapter adapter = getGridAdapter();
            // getHeaderText becomes the empty text and getColumnCount the empty image resource.
            // Both have defaults that subclasses can override.
            adapter.setEmptyText(getHeaderText());
            adapter.setEmptyImageRes(getColumnCount());
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setNestedScrollingEnabled(true);
            LoadMoreListener listener = getLoadMoreListener();
            if (listener != null) {
                mRecyclerView.removeOnScrollListener(listener);
            }
        }
    }

    protected LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener();
        }
        return loadMoreListener;
    }

    public int getColumnCount() {
        return 0;
    }

    public String getHeaderText() {
        return "";
    }

    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Scrolls are ignored during a refresh or while a placeholder is set. Calling
            // getCurrentAdapter here also reapplies useNestedScroll on every scroll event.
            if (mRefreshLayout.isRefreshing() || adapter == null || adapter != getCurrentAdapter()) {
                return;
            }
            BaseItemAdapter ada = (BaseItemAdapter) adapter;
            // load the next page only when a full page (20 items) is shown and the adapter is idle (state 0)
            if (20 <= ada.getData().size() && ada.getLoadState() == 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 items, the next page is requested once position 19 is visible.
                // Setting state 1 first stops later scroll events from requesting the same page
                // until the state returns to 0.
                if (linearLayoutManager.findLastVisibleItemPosition() >= ada.getData().size() - 1) {
                    ada.setLoadState(1);
                    // The requested page is one past the adapter's getCurrentPage.
                    loadPage(ada.getCurrentPage() + 1);
                }
            }
        }
    }

}
