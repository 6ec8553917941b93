/*
 * Shows a paged, vertically scrolling list of book bills from the book engine, 20 per page, with a
 * footer row that reads either "loading" or "all loaded". A SimpleAdapterDecorator wraps the inner
 * adapter and switches between loading, error, empty and normal views through setState. The first
 * page is requested once, after the first global layout. Later pages are requested when a scroll
 * comes to rest at the end of the list. Each response is appended to the shared bills list on the
 * main thread, and the decorator state and loadedAll are set from whether the page was empty and
 * whether anything was already shown.
 */
package com.yr.cdread.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.utils.CollectionUtils;
import com.yr.corelib.decorator.SimpleAdapterDecorator;

import java.util.ArrayList;
import java.util.List;

public class BookBillListFragment extends BaseFragment {

    @BindView(R.id.rv_book_bill_list)
    RecyclerView rvBookBillList;

    /**
     * Backing list for the inner adapter. It only grows by appending pages, and its size also
     * decides which page to request next.
     */
    private List<BookBill> bills = new ArrayList<>();
    private volatile int pageIndex = 0, pageSize = 0;
    /**
     * Set once an empty page arrives after at least one non-empty page. It stops further
     * scroll-triggered loads and switches the footer text.
     */
    private boolean loadedAll = false;
    private int dataId, dataType; //书单ID和类型ID
    SimpleAdapterDecorator adapterDecorator;

    /**
     * Stores id and type in the arguments bundle so onCreate can read them back when the fragment
     * is recreated.
     */
    public static BookBillListFragment newInstance(int id, int type) {
        BookBillListFragment fragment = new BookBillListFragment();
        Bundle args = new Bundle();
        args.putInt("data:id:key", id);
        args.putInt("data:id:type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values fall back to 0 when the keys are absent.
            dataId = getArguments().getInt("data:id:key", 0);
            dataType = getArguments().getInt("data:id:type", 0);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_book_bill_list;
    }

    @Override
    protected void initViews() {
        // Resets the list and the flag so a rebuilt view starts from page 1 with an empty adapter.
        loadedAll = false;
        bills.clear();
        adapterDecorator = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is a bill row and any other type gets the footer. The footer's
                // binder reads loadedAll at bind time, so the footer must be rebound before a
                // change of loadedAll shows.
                return viewType == 0 ? new BookBillHolder(parent) : new GroupViewHolder(parent,
                        R.layout.qy_item_load_holder)
                        .setBinder((holder, position) -> {
                            TextView button = holder.itemView.findViewById(R.id.load_hint_view);
                            button.setText(getString(loadedAll ? R.string.have_load_all : R.string.is_loading));
                        });
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof BookBillHolder) {
                    // position is below bills.size() here, because getItemViewType gives type 0
                    // only in that range.
                    BookBill o = bills.get(position);
                    ((BookBillHolder) holder).bind(o);
                    holder.itemView.setOnClickListener(v ->
                            AppNavigator.openBookBillDetail(getActivity(), o));
                } else if (holder instanceof GroupViewHolder) {
                    ((GroupViewHolder) holder).bind(position);
                }
            }

            @Override
            public int getItemCount() {
                // One extra row for the footer, so an empty list still reports a count of 1.
                return bills.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position < bills.size() ? 0 : 1;
            }
        },
                (parent, type) -> new SimpleAdapterDecorator.BindingHolder(parent, R.layout.holder_loading_item).setBinder((holder, position) -> {
                    AnimationDrawable drawable = (AnimationDrawable) ((ImageView) holder.itemView.
                            findViewById(R.id.iv_loading)).getDrawable();
                    drawable.start();
                }),
                (parent, type) -> new SimpleAdapterDecorator.BindingHolder(parent, R.layout.holder_error_item).setBinder((holder, position) ->
                        holder.itemView.findViewById(R.id.tv_error_try_again).setOnClickListener(v ->
                                loadBills(1))),
                (parent, type) -> new SimpleAdapterDecorator.BindingHolder(parent, R.layout.holder_empty_item).setBinder((holder, position) ->
                        holder.itemView.findViewById(R.id.tv_empty_try_again).setOnClickListener(v ->
                                loadBills(1)))
        );
        rvBookBillList.setFocusable(false);
        rvBookBillList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvBookBillList.setAdapter(adapterDecorator);
        rvBookBillList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when scrolling has stopped, the end is reached and not everything is
                // loaded. isAtBottom is tested first, and scrollToLastIfVisible runs only when it
                // is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (isAtBottom(recyclerView)
                        || scrollToLastIfVisible(recyclerView)) && !loadedAll) {
                    // Next page from the count already held: 40 bills give 40/20 + 1 = 3, and 45
                    // give 2 + 2 = 4.
                    int pageIndex = bills.size() / 20 + (bills.size() % 20 == 0 ? 1 : 2);
                    showLoading();
                    loadBills(pageIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // 最后一个可见的itemPosition大于等于书单总数(不含footer)时滚动到该位置
            private boolean scrollToLastIfVisible(RecyclerView recyclerView) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                // Position bills.size() is the footer, so this is true once the footer is at least
                // partly on screen.
                if (lastVisibleItemPosition >= bills.size()) {
                    recyclerView.scrollToPosition(lastVisibleItemPosition);
                    return true;
                }
                return false;
            }

            private boolean isAtBottom(RecyclerView recyclerView) {
                // Extent plus offset reaching the range means the list is scrolled to its end. A
                // null view counts as not at the bottom.
                return recyclerView != null && (recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset()) >= recyclerView
                        .computeVerticalScrollRange();
            }
        });
        rvBookBillList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the initial load runs on the first layout
                // pass only.
                rvBookBillList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adapterDecorator.setState(SimpleAdapterDecorator.STATE_LOADING);
                loadBills(1);
            }
        });
    }

    private void loadBills(int pageIndex) {
        // Requests a page of 20 on the IO scheduler and delivers the result on the main thread,
        // where the list and adapter are touched.
        EngineManager.getInstance().getBookEngine().getBookBills(pageIndex, 20)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleBills((BaseResult<List<BookBill>>) o);
                    }

                    public void handleBills(BaseResult<List<BookBill>> data) {
                        hideLoading();
                        // A result counts as usable only when it is non-null and checkParams
                        // passes; anything else is handled like a failed request.
                        if (data != null && data.checkParams()) {
                            if (!CollectionUtils.isEmpty(data.getData())) {
                                // start is taken before appending so the insert notice covers
                                // exactly the new rows: 20 held plus 20 received notifies
                                // positions 20 to 39.
                                int start = bills.size();
                                bills.addAll(data.getData());
                                adapterDecorator.setState(SimpleAdapterDecorator.STATE_NORMAL);
                                rvBookBillList.getAdapter().notifyItemRangeInserted(start, data.getData().size());
                            } else {
                                // An empty page with nothing held shows the empty view. An empty
                                // page after earlier pages marks the end instead.
                                if (bills.isEmpty()) {
                                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_EMPTY);
                                } else {
                                    loadedAll = true;
                                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_NORMAL);
                                    // A full refresh makes the footer rebind and show the
                                    // all-loaded text.
                                    adapterDecorator.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ToastUtils.showCustom(getActivity(), getString(R.string.request_failed));
                            // The error view replaces the list only when nothing is shown yet.
                            // Otherwise the existing bills stay and only the toast appears.
                            if (bills.isEmpty()) adapterDecorator.setState(SimpleAdapterDecorator.STATE_ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors follow the same rule as an unusable result, but report
                        // through showMessage.
                        hideLoading();
                        showMessage(getActivity(), getString(R.string.request_failed));
                        if (bills.isEmpty()) adapterDecorator.setState(SimpleAdapterDecorator.STATE_ERROR);
                    }
                });
    }
}
