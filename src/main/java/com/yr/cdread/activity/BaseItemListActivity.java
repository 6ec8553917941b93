/*
 * Base for list screens with a pull-to-refresh header and a title. initViews sets up a vertical
 * RecyclerView and installs a refresh header whose text and animation follow pull events. It then
 * lets the subclass prepare data, sets the title, shows a placeholder adapter and calls loadData.
 * Subclasses switch the list among four lazily created adapters through the use methods. Only
 * useItemAdapter attaches the paging scroll listener, which requests the next page once the last
 * row is visible. Subclasses supply the adapter class and the loading methods.
 */
package com.yr.cdread.activity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.R;
import com.yr.cdread.adapter.BaseItemAdapter;
import com.yr.cdread.adapter.FooterPlaceholderAdapter;
import com.yr.cdread.adapter.PagerEmptyAdapter;
import com.yr.cdread.adapter.PlaceholderAdapter;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public abstract class BaseItemListActivity<T extends BaseItemAdapter> extends BaseActivity {
    /**
     * Created by reflection from getAdapterClass, so that class needs a public no-argument
     * constructor.
     */
    private T itemAdapter;
    private PagerEmptyAdapter headerAdapter;
    private PlaceholderAdapter basicAdapter;
    private FooterPlaceholderAdapter expandableAdapter;
    private PagingScrollListener scrollListener;
    /**
     * Applied to the list each time getItemAdapter is called; nothing in this class changes it.
     */
    private boolean nestedScrollEnabled = true;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    protected SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_title)
    protected TextView mTvTitle;

    /**
     * Both views are found in the inflated refresh header, not by the binding class.
     */
    protected ImageView headerImage;
    protected TextView loadingText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_item_list;
    }

    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    public int getHeaderCount() {
        return 0;
    }

    public String getHeaderTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        //设置纵向布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        //刷新加载监听
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_refresh_layout, mRefreshLayout, false);
        headerImage = headerView.findViewById(R.id.iv_book);
        loadingText = headerView.findViewById(R.id.tv_loading);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // On refresh, the header shows the refreshing text, starts the animation and
                // reloads through loadData.
                loadingText.setText(R.string.loading_refresh);
                ((AnimationDrawable) headerImage.getDrawable()).start();
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
                // When the pull drops to zero or below, the animation is reset to its first frame
                // and stopped.
                if (distance <= 0) {
                    ((AnimationDrawable) headerImage.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) headerImage.getDrawable()).stop();
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The prompt switches between the release text and the pull-down text only while
                // not refreshing, so the refreshing text stays during a load.
                if (!mRefreshLayout.isRefreshing()) {
                    loadingText.setText(enable ? R.string.loading_release : R.string.loading_pull_down);
                }
            }
        });

        // initListData runs before the title is set, before any adapter is set and before the
        // first loadData.
        initListData();
        if (!StringUtils.isEmpty(getTitleText())) {
            mTvTitle.setText(getTitleText());
        }

        // The placeholder adapter shows first and stays until a subclass switches to another
        // adapter.
        useBasicAdapter();
        loadData();
    }

    protected void useBasicAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Each use method returns early when its adapter is already set, so calling it again does
        // not reset the list or add the scroll listener twice.
        if (adapter != null && adapter instanceof PlaceholderAdapter)
            return;
        mRecyclerView.setAdapter(getBasicAdapter());
        mRecyclerView.setNestedScrollingEnabled(false);
        PagingScrollListener listener = getScrollListener();
        if (listener != null) {
            mRecyclerView.removeOnScrollListener(listener);
        }
    }

    protected void useItemAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // The check matches the exact class, not a subclass of it.
        if (adapter != null && adapter.getClass().equals(getAdapterClass()))
            return;
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(getItemAdapter());
        PagingScrollListener listener = getScrollListener();
        if (listener != null) {
            // useItemAdapter is the only place the paging listener is added; the other use methods
            // remove it.
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    protected void useExpandableAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null && adapter instanceof FooterPlaceholderAdapter)
            return;
        mRecyclerView.setAdapter(getExpandableAdapter());
        mRecyclerView.setNestedScrollingEnabled(true);
        PagingScrollListener listener = getScrollListener();
        if (listener != null) {
            mRecyclerView.removeOnScrollListener(listener);
        }
    }

    protected void useHeaderAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null && adapter instanceof PagerEmptyAdapter)
            return;
        PagerEmptyAdapter headerAdapter = getHeaderAdapter();
        // The empty text and image come from getHeaderTitle and getHeaderCount, which default to
        // an empty string and 0.
        headerAdapter.setEmptyText(getHeaderTitle());
        headerAdapter.setEmptyImageRes(getHeaderCount());
        // getHeaderAdapter returns the same cached instance that was configured above.
        mRecyclerView.setAdapter(getHeaderAdapter());
        mRecyclerView.setNestedScrollingEnabled(true);
        PagingScrollListener listener = getScrollListener();
        if (listener != null) {
            mRecyclerView.removeOnScrollListener(listener);
        }
    }


    protected T getItemAdapter() {
        if (itemAdapter == null) {
            try {
                // A reflection failure is printed and itemAdapter stays null, so this can return
                // null; the next call tries again.
                itemAdapter = (T) getAdapterClass().getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked for null because this may be called before the views are bound.
        if (mRecyclerView != null)
            mRecyclerView.setNestedScrollingEnabled(nestedScrollEnabled);
        return itemAdapter;
    }


    private PlaceholderAdapter getBasicAdapter() {
        if (basicAdapter == null) {
            basicAdapter = new PlaceholderAdapter();
        }
        if (mRecyclerView != null)
            mRecyclerView.setNestedScrollingEnabled(false);
        return basicAdapter;
    }

    private FooterPlaceholderAdapter getExpandableAdapter() {
        if (expandableAdapter == null) {
            expandableAdapter = new FooterPlaceholderAdapter();
        }
        // Sets nested scrolling off, but useExpandableAdapter turns it back on right after
        // setAdapter; useHeaderAdapter does the same.
        mRecyclerView.setNestedScrollingEnabled(false);
        return expandableAdapter;
    }

    private PagerEmptyAdapter getHeaderAdapter() {
        if (headerAdapter == null) {
            headerAdapter = new PagerEmptyAdapter();
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        return headerAdapter;
    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    protected PagingScrollListener getScrollListener() {
        if (scrollListener == null) {
            scrollListener = new PagingScrollListener();
        }
        return scrollListener;
    }

    private class PagingScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Pages only while not refreshing and while the item adapter is shown. getItemAdapter
            // returns the cached instance here and also reapplies the nested scrolling flag.
            if (!mRefreshLayout.isRefreshing() && adapter != null && adapter == getItemAdapter()) {
                BaseItemAdapter itemAdapter = (BaseItemAdapter) adapter;
                // Paging needs at least 20 loaded items and loading state 0. For example, with 20
                // items, scrolling until position 19 is visible requests page current+1. With 19
                // items, no further page is requested.
                if (20 <= itemAdapter.getDataList().size() && itemAdapter.getLoadingState() == 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager.findLastVisibleItemPosition() >= itemAdapter.getDataList().size() - 1) {
                        // The state is set to 1 before loading, so later scroll events do not
                        // request the same page again; it must go back to 0 for the next page to
                        // load.
                        itemAdapter.setLoadingState(1);
                        loadPage(itemAdapter.getCurrentPage() + 1);
                    }
                }
            }
        }
    }

    /**
     * Receives the next page number computed by the scroll listener.
     */
    protected abstract void loadPage(int page);

    protected abstract void loadData();

    protected abstract void initListData();

    /**
     * Must name an adapter class matching T that has a public no-argument constructor.
     */
    protected abstract Class getAdapterClass();
}
