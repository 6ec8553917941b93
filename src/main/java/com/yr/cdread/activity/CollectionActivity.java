/*
 * Shows the signed-in user's collected book bills in a paged vertical list. initViews wraps a list
 * adapter in SimpleAdapterDecorator, which swaps in loading, error and empty rows. After the first
 * layout it requests page 1, and reaching the end of the list requests the next page of 20.
 * loadBills appends results to the shared bills list and sets the decorator state and the
 * allLoaded flag, which the footer row and the scroll listener both read. A CollectionBillEvent,
 * received only while registered between onCreate and onDestroy, clears the list and reloads from
 * page 1.
 */
package com.yr.cdread.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.event.CollectionBillEvent;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.corelib.decorator.SimpleAdapterDecorator;
import com.yr.corelib.holder.BindableHolder;
import com.yr.corelib.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity {
    @BindView(R.id.rv_collections)
    RecyclerView rvCollections;

    /**
     * Loaded bills in server order; rows 0 to size-1 map onto it, and its size decides the next
     * page to request.
     */
    private final List<BookBill> bills = new Vector<>();
    private SimpleAdapterDecorator<RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>> adapter;
    /**
     * Set once the server signals there are no more pages; the footer then shows the "loaded all"
     * text and scrolling stops requesting pages. Only initViews resets it.
     */
    private boolean allLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onCollectEventReceived runs only while the
        // activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        allLoaded = false;
        // The inner adapter gives one BookBillHolder per bill plus a trailing footer row; the
        // three lambdas after it build the decorator's loading row, an error row whose retry
        // button reloads page 1, and an empty row whose retry button is hidden.
        adapter = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 1 is the footer; its text is chosen from allLoaded at bind time, so
                // rebinding it after the last page switches it to the "loaded all" string.
                if (viewType == 1)
                    return new BindableHolder(parent, R.layout.qy_item_load_holder).withBinder((holder, position) -> {
                        ((TextView) holder.itemView.findViewById(R.id.load_hint_view)).setText(getString(allLoaded ? R.string.have_load_all : R.string.is_loading));
                    });
                return new BookBillHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The size check keeps the footer position, which equals bills.size(), from
                // indexing past the list.
                if (holder instanceof BookBillHolder && position < bills.size()) {
                    final BookBill bill = bills.get(position);
                    ((BookBillHolder) holder).bind(bill);
                    holder.itemView.setOnClickListener(v -> AppNavigator.openBookBillDetail(context, bill));
                } else if (holder instanceof BindableHolder) {
                    ((BindableHolder) holder).bind(position);
                }
            }

            @Override
            public int getItemCount() {
                // With no bills the count is 0, so the decorator's state rows show instead;
                // otherwise one extra row holds the footer, e.g. 20 bills give 21 rows.
                return bills.isEmpty() ? 0 : bills.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Only the position just past the last bill, the footer, gets type 1.
                return position < bills.size() ? 0 : 1;
            }
        }, (parent, viewType) -> new SimpleAdapterDecorator.StateHolder(parent, R.layout.holder_loading_item).withBinder((holder, position) -> {
            // The loading row restarts its frame animation each time it is bound.
            final ImageView imgLoading = holder.itemView.findViewById(R.id.iv_loading);
            final AnimationDrawable animationDrawable = ((AnimationDrawable) imgLoading.getDrawable());
            animationDrawable.start();
        }), (parent, viewType) -> new SimpleAdapterDecorator.StateHolder(parent, R.layout.holder_error_item).withBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_error_try_again).setOnClickListener(v -> loadBills(1))), (parent, viewType) -> new SimpleAdapterDecorator.StateHolder(parent, R.layout.holder_empty_item).withBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_empty_try_again).setVisibility(View.GONE)));
        rvCollections.setAdapter(adapter);
        rvCollections.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCollections.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles, so a fling triggers at most one request
                // when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reaching the bottom or showing the last row loads another page, unless
                    // allLoaded is true.
                    if ((isAtBottom(recyclerView) || isLastVisible(recyclerView)) && !allLoaded) {
                        // Page is derived from bills already held at 20 per page: 40 bills give
                        // 40/20 + 1 = 3, and 45 bills give 45/20 + 2 = 4.
                        final int page = bills.size() / 20 + (bills.size() % 20 == 0 ? 1 : 2);
                        // hideLoading is called on both the result and the error path of
                        // loadBills.
                        showLoading();
                        loadBills(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // True when the last visible row is the footer (position at or past bills.size()); it
            // also scrolls the footer fully into view.
            private boolean isLastVisible(RecyclerView recyclerView) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (lastPosition >= bills.size()) {
                    recyclerView.scrollToPosition(lastPosition);
                    return true;
                }
                return false;
            }


            // Extent plus offset reaching the range means nothing is left to scroll; a null list
            // counts as not at the bottom.
            private boolean isAtBottom(RecyclerView recyclerView) {
                if (null == recyclerView) {
                    return false;
                } else {
                    return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
                }
            }
        });
        rvCollections.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes page 1 load only once, after the list has been
                // laid out.
                rvCollections.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadBills(1);
            }
        });
    }

    private void loadBills(int page) {
        // The full-list loading state is used only when nothing is held, so loading a later page
        // keeps the existing rows on screen.
        if (bills.isEmpty()) {
            adapter.setState(SimpleAdapterDecorator.STATE_LOADING);
        }
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // With no signed-in user it returns before any request is made.
        if (userInfo == null) return;
        // Requests one page of 20 for the user id on the io scheduler and delivers results on the
        // main thread, where bills and the adapter are changed.
        EngineManager.getInstance().getBookEngine().getCollectionBills(String.valueOf(userInfo.getuId()), page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object objResult) {
                        onResult((BaseResult<List<BookBill>>) objResult);
                    }

                    public void onResult(BaseResult<List<BookBill>> result) {
                        hideLoading();
                        // A null result or one failing checkParams shows a message and the error
                        // row, whose retry button requests page 1.
                        if (result == null || !result.checkParams()) {
                            BaseActivity.showMessage(context, "加载数据失败，请重试");
                            adapter.setState(SimpleAdapterDecorator.STATE_ERROR);
                            return;
                        }
                        // An empty page 1 shows the empty row, while an empty later page only
                        // marks allLoaded; a first page shorter than 20, e.g. 7 bills, also marks
                        // allLoaded.
                        if (CollectionUtil.isEmpty(result.getData())) {
                            if (page == 1) {
                                adapter.setState(SimpleAdapterDecorator.STATE_EMPTY);
                            } else {
                                allLoaded = true;
                            }
                            return;
                        } else if (page == 1 && result.getData().size() < 20) {
                            allLoaded = true;
                        }
                        // Insertion is reported from the old size so existing rows keep their
                        // positions: 20 held plus 20 new inserts positions 20 to 39.
                        int len = bills.size();
                        bills.addAll(result.getData());
                        // The state is set back to normal before the insert so the list rows, not
                        // a state row, are shown.
                        adapter.setState(SimpleAdapterDecorator.STATE_NORMAL);
                        adapter.notifyItemRangeInserted(len, result.getData().size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        BaseActivity.showMessage(context, "加载数据失败，请重试");
                        adapter.setState(SimpleAdapterDecorator.STATE_ERROR);
                    }
                });
    }

    @OnClick(R.id.img_back)
    void onBackClick() {
        finish();
    }

    /**
     * Delivered on the main thread; after clearing, bills is empty, so loadBills shows the loading
     * row while page 1 is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEventReceived(CollectionBillEvent event) {
        bills.clear();
        loadBills(1);
    }
}
