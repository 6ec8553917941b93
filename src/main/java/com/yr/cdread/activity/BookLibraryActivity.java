/*
 * Shows a paged book list filtered by a status row and a category row, with pull-to-refresh,
 * load-more on scroll, and loading, empty and error views. initViews builds the three lists.
 * Status or category taps, the first layout pass, a pull refresh, the try-again buttons and a
 * scroll to the end call loadBooks with the selected category id, a status string and a page
 * number. loadBooks fetches twenty books per page off the main thread and applies the results on
 * it, tagging each request with a serial so only the newest request's results are used. The books
 * list, allLoaded and loading are shared by the adapters, the scroll listener and the response
 * handler.
 */
package com.yr.cdread.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;
import com.yr.corelib.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 书库界面
 */
public class BookLibraryActivity extends BaseActivity  {

    @BindView(R.id.rv_vip_books)
    RecyclerView rvVipBooks;
    @BindView(R.id.rv_book_process)
    RecyclerView rvBookProcess;
    @BindView(R.id.rv_book_types)
    RecyclerView rvBookTypes;
    @BindView(R.id.layout_swipe_refresh)
    SuperSwipeRefreshLayout refreshLayout;
    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;
    @BindView(R.id.layout_network_error)
    ViewGroup errorLayout;
    @BindView(R.id.layout_loading)
    ViewGroup loadingLayout;
    @BindView(R.id.iv_loading)
    ImageView ivLoadingImage;

    /**
     * The index in this array is the status selection; index 0 is sent as an empty status string,
     * and indices 1 and 2 are sent as "1" and "2".
     */
    final String[] statusLabels = new String[]{"全部","连载","完结"};

    /**
     * Category entries shown in rvBookTypes. Index 0 is always a prepended entry with an empty id,
     * and when cached categories exist a blank-named entry is also appended at the end.
     */
    List<MallClassify> classifies = new ArrayList<>();

    /**
     * Books loaded so far across pages; the books adapter shows one extra footer row after them.
     */
    private List<BookInfo> books = new ArrayList<>();

    /**
     * Positions of the selected status and category. Both start at 0, so the first load uses the
     * prepended category entry and an empty status.
     */
    private volatile int selectedStatus = 0;
    private volatile int selectedType = 0;

    /**
     * Set when a later page comes back empty. It stops scroll-triggered loads and switches the
     * footer text until a non-empty response resets it.
     */
    private boolean allLoaded = false;
    /**
     * True from the start of a fetch until its response or error is handled, so loadBooks can drop
     * next-page calls in the meantime.
     */
    private volatile boolean loading = false;
    /**
     * Incremented for each request; callbacks compare their captured value with it to ignore
     * superseded responses.
     */
    private int requestSerial = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_library;
    }


    @Override
    protected void initViews() {
        allLoaded = false;

        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        findViewById(R.id.img_search).setOnClickListener(v -> AppNavigator.openSearch((Context) this));


        //状态
        rvBookProcess.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        rvBookProcess.setNestedScrollingEnabled(false);
        rvBookProcess.setFocusable(false);
        // The item count is fixed at the three status labels.
        rvBookProcess.setAdapter(new ViewHolder.AdapterBuilder()
                .itemCount(()->statusLabels.length).viewHolder((parent, viewType) -> {
                            ViewHolder holder = new ViewHolder(parent, R.layout.layout_book_type_item);
                            TextView textView = holder.itemView.findViewById(R.id.tv_type_name);
                            holder.bind((viewHolder, position) -> {
                                textView.setText(statusLabels[position]);
                                // Highlights the row matching selectedStatus. Taps call
                                // notifyDataSetChanged so every row rebinds with the new
                                // highlight.
                                textView.setTextColor(getResources().getColor(position == selectedStatus ?
                                        R.color.free_color : R.color.color_22));
                            });
                            holder.setOnItemClick(v -> {
                                // Clearing books and notifying before the fetch empties the list
                                // at once, so old rows are not shown while page 1 of the new
                                // filter loads.
                                selectedStatus = holder.getAdapterPosition();
                                rvBookProcess.getAdapter().notifyDataSetChanged();
                                books.clear();
                                rvVipBooks.getAdapter().notifyDataSetChanged();

                                loadBooks(classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,1);
                            });
                            return holder;
                        }
                ));

        // Without cached categories the category row is hidden and only the empty-id entry exists,
        // so every load uses it.
        if(AppContext.getInstance().getMallClassifies() == null){
            rvBookTypes.setVisibility(View.GONE);
            classifies = new ArrayList<>();
            classifies.add(0, new MallClassify("","全部"));
        }else{
            classifies.addAll(AppContext.getInstance().getMallClassifies());
            classifies.add(0, new MallClassify("","全部"));
            // This blank-named trailing entry is displayed, but taps on it are ignored by the trim
            // check in the click handler.
            classifies.add(new MallClassify("","   "));
            //类型
            rvBookTypes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
            rvBookTypes.setNestedScrollingEnabled(false);
            rvBookTypes.setFocusable(false);
            rvBookTypes.setAdapter(new ViewHolder.AdapterBuilder()
                    .itemCount(classifies::size).viewHolder((parent, viewType) -> {
                                ViewHolder holder = new ViewHolder(parent, R.layout.layout_book_type_item);
                                TextView textView = holder.itemView.findViewById(R.id.tv_type_name);
                                holder.bind((viewHolder, position) -> {
                                    textView.setText(classifies.get(position).getName());
                                    textView.setTextColor(getResources().getColor(position == selectedType ?
                                            R.color.free_color : R.color.color_22));
                                });
                                holder.setOnItemClick(v -> {
                                    // Ignores taps on entries whose trimmed name is empty, such as
                                    // the appended blank entry, so selectedType never points at
                                    // it.
                                    if(TextUtils.isEmpty(classifies.get(holder.getAdapterPosition()).getName().trim())){
                                        return;
                                    }
                                    selectedType = holder.getAdapterPosition();
                                    rvBookTypes.getAdapter().notifyDataSetChanged();
                                    books.clear();
                                    rvVipBooks.getAdapter().notifyDataSetChanged();

                                    loadBooks(
                                            classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,1);
                                });
                                return holder;
                            }
                    ));
        }

        //书籍列表
        rvVipBooks.setNestedScrollingEnabled(false);
        rvVipBooks.setLayoutManager(new LinearLayoutManager(this));
        rvVipBooks.setAdapter(new ViewHolder.AdapterBuilder()
                .viewHolder((parent, viewType) -> {
                    // View type 1 is the footer at position books.size(); every other position
                    // binds a book row.
                    if(viewType != 1)
                        return  new ViewHolder(parent, R.layout.layout_book_vertical_item)
                                .bind((viewHolder, position) -> {
                                    BookInfo book = books.get(position);
                                    ((TextView)viewHolder.itemView.findViewById(R.id.tv_book_name)).setText(book.getName());
                                    ((TextView)viewHolder.itemView.findViewById(R.id.tv_author_name)).setText(book.getAuthor());
                                    ((TextView)viewHolder.itemView.findViewById(R.id.tv_book_desc)).setText(book.getDescription());
                                    viewHolder.itemView.findViewById(R.id.layout_book_price).setVisibility(View.GONE);
                                    // The tag shows the type text only for a non-empty type other
                                    // than VIP. It is hidden otherwise, which also resets recycled
                                    // rows that showed a tag before.
                                    if(!TextUtils.isEmpty(book.getType())){
                                        if("VIP".equals(book.getType()))
                                            viewHolder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.GONE);
                                        else {
                                            viewHolder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.VISIBLE);
                                            ((TextView)viewHolder.itemView.findViewById(R.id.tv_book_tag)).setText(book.getType());
                                        }
                                    }else
                                        viewHolder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.GONE);

                                    Glide.with(context).load(book.getCover()).into((ImageView) viewHolder.itemView.findViewById(R.id.img_book_cover));

                                    viewHolder.setOnItemClick(v -> AppNavigator.openBookDetails(context,book));
                                });
                    // The footer row shows either the all-loaded text or the loading text,
                    // depending on allLoaded at bind time.
                    return new ViewHolder(parent, R.layout.qy_item_load_holder).bind((viewHolder, position) -> {
                        TextView loadHintView = viewHolder.itemView.findViewById(R.id.load_hint_view);
                        loadHintView.setText(getString(allLoaded ? R.string.have_load_all : R.string.is_loading));
                    });
                }).itemType(position -> position >= books.size() ? 1 : 0)
                .itemCount(()-> books.size() + 1));
        rvVipBooks.setItemAnimator(new DefaultItemAnimator());
        rvVipBooks.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean load;
                    // Reaching the bottom or showing the last row loads another page, unless
                    // allLoaded is set.
                    load = (isScrolledToBottom(recyclerView) || scrollToLastVisible(recyclerView)) && !allLoaded;

                    // The next page number comes from the loaded count. For example, 40 books
                    // gives 40/20 + 1 = 3, and 45 books gives 45/20 + 2 = 4.
                    if(load){
                        //加载更多
                        int page = (books.size() / 20 + (books.size()%20 == 0 ? 1 : 2));

                        setLoadingState();

                        loadBooks(
                                classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Returns true when the footer row at position books.size() is at least partly
            // visible, first scrolling to it.
            private boolean scrollToLastVisible(RecyclerView recyclerView){
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                if(lastVisibleItem >= books.size()){
                    recyclerView.scrollToPosition(lastVisibleItem);
                    return true;
                }
                return false;
            }

            private boolean isScrolledToBottom(RecyclerView recyclerView){
                // Counts as the bottom when the visible extent plus the scroll offset reaches the
                // total range. This also holds when the content is shorter than the view.
                return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView
                        .computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
            }
        });


        //等rvVipBooks初始化完成
        rvVipBooks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing itself first makes the initial load run once, on the first layout pass,
                // rather than on every later layout.
                rvVipBooks.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                showStateLayouts(refreshLayout,emptyLayout,errorLayout);
                loadingLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
                loadBooks(classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,1);
            }
        });

        //刷新控件
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_refresh_layout, refreshLayout, false);
        ImageView ivBook = headerView.findViewById(R.id.iv_book);
        TextView tvLoading = headerView.findViewById(R.id.tv_loading);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1, which replaces the list when the response is
                // non-empty.
                tvLoading.setText(R.string.loading_refresh);
                ((AnimationDrawable) ivBook.getDrawable()).start();

                loadBooks(classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,1);
            }

            @Override
            public void onPull(int progress) {
                // At zero pull the header animation is reset to its first frame and stopped, so
                // the next pull starts from a still image.
                if (progress <= 0) {
                    ((AnimationDrawable) ivBook.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) ivBook.getDrawable()).stop();
                }
            }

            @Override
            public void onReadyChanged(boolean ready) {
                // While a refresh runs, the loading text set in onRefresh is kept; otherwise the
                // text tells the user whether releasing will refresh.
                if (!refreshLayout.isRefreshing())
                    tvLoading.setText(ready ? R.string.loading_release : R.string.loading_pull_down);
            }
        });
    }

    private void loadBooks(String classifyId, String status, int page){

        // A next-page call made while another request is in flight is dropped, not queued; a
        // first-page call supersedes it and the older request's results are ignored.
        if(loading && page != 1)
            return;

        final int serial = ++requestSerial;
        loading = true;
        // The page size of 20 must match the divisor used when the scroll listener computes the
        // next page number.
        EngineManager.getInstance().getBookEngine().fetchBooks(
                classifyId, status, page, 20)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(){

                    @Override
                    public void onNext(Object value) {
                        // A stale response returns here without touching loading or any view; the
                        // newer request handles both.
                        if(serial != requestSerial) return;
                        handleResponse((NovelResponse<List<BookInfo>>)value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the newest request's error clears loading and replaces the list
                        // area with the error view.
                        if(serial != requestSerial) return;
                        hideLoadingState();
                        loading = false;
                        ToastUtils.showCustom(context,"网络异常，请检查接口");

                        if(refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);

                        showStateLayouts(emptyLayout,loadingLayout,refreshLayout);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    public void handleResponse(NovelResponse<List<BookInfo>> result){
                        loading = false;

                        hideLoadingState();

                        if(refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);

                        // There are three outcomes: a non-empty page is added to the list; no data
                        // with no books shows the empty view; no data with books already loaded
                        // marks the end.
                        if(result != null && result.getData() != null && result.getData().size() > 0){

                            if(page == 1)
                                books.clear();

                            showStateLayouts(emptyLayout,errorLayout,loadingLayout);

                            refreshLayout.setVisibility(View.VISIBLE);
                            allLoaded = false;
                            // The old size is captured before addAll so the range insert starts at
                            // the old footer position. For example, 20 books plus 20 new inserts
                            // 20 items at position 20, moving the footer to 40.
                            int insertPosition = books.size() ;
                            books.addAll(result.getData());

                            // A first page replaces the whole list; later pages are inserted
                            // before the loading footer.
                            if(page == 1)
                                rvVipBooks.getAdapter().notifyDataSetChanged();
                            else
                                rvVipBooks.getAdapter().notifyItemRangeInserted(insertPosition,result.getData().size());

                        }else if(0 == books.size()){

                            // Reached, for instance, after a filter change cleared the list and
                            // the new filter returned nothing.
                            showStateLayouts(refreshLayout, errorLayout,loadingLayout);
                            emptyLayout.setVisibility(View.VISIBLE);

                        }else{
                            // Marks the end so the footer shows the "all loaded" text and the
                            // scroll checks stop loading more pages.
                            allLoaded = true;
                            // Rebinding makes the footer switch to the all-loaded text.
                            rvVipBooks.getAdapter().notifyDataSetChanged();
                            ToastUtils.showCustom(context,"没有更多数据");
                        }
                    }
                });
    }
    /**
     * Both try-again buttons show the loading view and reload page 1 with the current filters.
     */
    @OnClick({R.id.tv_error_try_again,R.id.tv_empty_try_again})
    void onTryArainClicked(){
        showStateLayouts(errorLayout, emptyLayout, refreshLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
        loadBooks(classifies.get(selectedType).getId(), selectedStatus == 0 ? "" : ""+selectedStatus,1);
    }
}
