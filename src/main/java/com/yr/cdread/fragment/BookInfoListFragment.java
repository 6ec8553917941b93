/*
 * Shows a paged list of books requested through ApiRequest for the given data id, 20 per page,
 * with a footer row reading either "loading" or "no more". A SimpleAdapterDecorator wraps the
 * inner adapter and switches between loading, error, empty and normal views. The first page is
 * requested once, after the first layout pass. Further pages are requested when a scroll stops at
 * the end of the list. Each response is appended to bookList, and noMoreData and the decorator
 * state are set from the result.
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
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.utils.CollectionUtils;
import com.yr.corelib.decorator.SimpleAdapterDecorator;

import java.util.ArrayList;
import java.util.List;

public class BookInfoListFragment extends BaseFragment {

    @BindView(R.id.rv_book_list)
    RecyclerView rvBookList;

    /**
     * dataId is passed to every book list request.
     */
    private int dataId, dataType; //书单ID和类型ID
    private List<BookInfo> bookList = new ArrayList<>();
    private SimpleAdapterDecorator adapterDecorator;
    /**
     * Becomes true when a page comes back empty after earlier pages, and false again whenever a
     * non-empty page arrives. It drives the footer text.
     */
    private boolean noMoreData = false;

    public static BookInfoListFragment newInstance(int id, int type) {
        BookInfoListFragment fragment = new BookInfoListFragment();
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
            // getInt without a default reads a missing key as 0.
            dataId = getArguments().getInt("data:id:key");
            dataType = getArguments().getInt("data:id:type");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_book_info_list;
    }

    @Override
    protected void initViews() {
        adapterDecorator = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 0 is a book row and anything else is the footer. The footer text is chosen
                // from noMoreData when it is bound.
                return viewType == 0 ? new BookInfoHolder(parent) : new GroupViewHolder(parent,
                        R.layout.qy_item_load_holder)
                        .setBinder((holder, position) -> {
                            TextView button = holder.itemView.findViewById(R.id.load_hint_view);
                            button.setText(getString(noMoreData ? R.string.have_load_all : R.string.is_loading));
                        });
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof BookInfoHolder) {
                    // Type 0 is given only to positions below bookList.size(), so get stays within
                    // the list.
                    BookInfo o = bookList.get(position);
                    ((BookInfoHolder) holder).bind(o);
                    holder.itemView.setOnClickListener(v ->
                            AppNavigator.openBookDetails(getActivity(), o));

                } else if (holder instanceof GroupViewHolder) {
                    ((GroupViewHolder) holder).bind(position);
                }
            }

            @Override
            public int getItemCount() {
                // Plus one for the footer row.
                return bookList.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position < bookList.size() ? 0 : 1;
            }
        },
                (parent, type) -> new SimpleAdapterDecorator.BindingHolder(parent, R.layout.holder_loading_item).setBinder((holder, position) -> {
                    AnimationDrawable drawable = (AnimationDrawable) ((ImageView) holder.itemView.
                            findViewById(R.id.iv_loading)).getDrawable();
                    drawable.start();
                }),
                (parent, type) -> new SimpleAdapterDecorator.PlainHolder(parent, R.layout.holder_error_item),
                (parent, type) -> new SimpleAdapterDecorator.PlainHolder(parent, R.layout.holder_empty_item)
        );
        rvBookList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvBookList.setAdapter(adapterDecorator);
        rvBookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when scrolling comes to rest. The page number is then computed from
                // how many books are held.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (isAtBottom(recyclerView)
                        || scrollToLastIfVisible(recyclerView) && !noMoreData)) {
                    // For example, 20 books give 20/20 + 1 = 2, and 25 give 1 + 2 = 3.
                    int pageIndex = bookList.size() / 20 + (bookList.size() % 20 == 0 ? 1 : 2);
                    showLoading();
                    loadBooks(pageIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // 最后一个可见的itemPosition大于等于book总数(不含footer)时滚动到该位置
            private boolean scrollToLastIfVisible(RecyclerView recyclerView) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                // Position bookList.size() is the footer, so reaching it means the footer is
                // visible.
                if (lastVisibleItemPosition >= bookList.size()) {
                    recyclerView.scrollToPosition(lastVisibleItemPosition);
                    return true;
                }
                return false;
            }

            private boolean isAtBottom(RecyclerView recyclerView) {
                // Extent plus offset at or beyond the range means the list is at its end. A null
                // view counts as not at the bottom.
                return recyclerView != null && (recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset()) >= recyclerView
                        .computeVerticalScrollRange();
            }
        });
        rvBookList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before loading, so only the first layout pass triggers page 1.
                rvBookList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showLoading();
                loadBooks(1);
            }
        });
    }

    private void loadBooks(int pageIndex) {
        // Requests page pageIndex of 20 items for dataId, with results delivered to this
        // BaseObserver.
        ApiRequest.requestBookList(dataId, pageIndex, 20, new BaseObserver() {
            @Override
            public void onNext(Object response) {
                handleResponse((NovelResponse<List<BookInfo>>) response);
            }

            public void handleResponse(NovelResponse<List<BookInfo>> response) {
                hideLoading();
                // A null response, or any ret other than 200, only hides the loading indicator and
                // leaves the list and state unchanged.
                if (response == null || response.getRet() != 200)
                    return;
                if (!CollectionUtils.isEmpty(response.getData())) {
                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_NORMAL);
                    noMoreData = false;
                    // The insert range starts at the old size, so 20 held plus 20 new notifies
                    // positions 20 to 39.
                    int startPosition = bookList.size();
                    bookList.addAll(response.getData());
                    rvBookList.getAdapter().notifyItemRangeInserted(startPosition, response.getData().size());
                } else {
                    // An empty first page shows the empty view and a message. An empty later page
                    // sets noMoreData and refreshes everything so the footer shows the end text.
                    if (bookList.size() == 0) {
                        adapterDecorator.setState(SimpleAdapterDecorator.STATE_EMPTY);
                        showMessage(getActivity(), getString(R.string.no_data_msg));
                    } else {
                        noMoreData = true;
                        rvBookList.getAdapter().notifyDataSetChanged();
                        ToastUtils.showCustom(activity, "没有更多数据");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // The error view is shown only when nothing is listed yet; existing books stay
                // visible.
                if (bookList.isEmpty())
                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_ERROR);
                showMessage(getActivity(), "请求失败，请稍后再试");
            }
        });
    }
}
