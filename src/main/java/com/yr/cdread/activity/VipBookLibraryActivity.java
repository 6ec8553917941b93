/*
 * Shows a paged, filterable list of books under a horizontal row of three status filters and an
 * optional horizontal row of categories taken from AppContext. Filter taps and pull-to-refresh
 * clear the shared books list and reload page 1. The first layout pass loads page 1, and scrolling
 * to the end requests the next page. loadBooks fetches ten books per page from the book engine on
 * an io thread and handles the reply on the main thread. It drops replies from calls superseded
 * through requestSerial, and an empty first page or an error shows the no-data layout with a
 * message and image.
 */
package com.yr.cdread.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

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
import com.yr.corelib.adapter.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in statusIndex and categoryIndex, and every loadBooks call reads both to
 * build its filter arguments.
 */
public class VipBookLibraryActivity extends BaseActivity {

    @BindView(R.id.rv_vip_books)
    RecyclerView rvVipBooks;
    @BindView(R.id.rv_book_process)
    RecyclerView rvBookProcess;
    @BindView(R.id.rv_book_types)
    RecyclerView rvBookTypes;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.layout_no_data)
    LinearLayout noDataLayout;
    @BindView(R.id.img_no_data)
    ImageView noDataImg;
    @BindView(R.id.tv_no_data_msg)
    TextView noDataTv;


    /**
     * Index 0 means no status filter; indexes 1 and 2 are sent to the server as the strings "1"
     * and "2".
     */
    final String[] statusLabels = new String[]{"全部","连载","完结"};

    //分类实体
    List<MallClassify> categories = new ArrayList<>();
    /**
     * Rows of the book list: each received page is appended, and the list is cleared before a
     * reload. Its size decides the next page number.
     */
    private List<BookInfo> books = new ArrayList<>();

    /**
     * Index into statusLabels of the selected status, read in onBind to colour the selected label
     * and when building the status argument.
     */
    private volatile int statusIndex = 0;
    /**
     * Index into categories; it starts at 0, the "全部" entry whose id is empty.
     */
    private volatile int categoryIndex = 0;

    // Only the reply to the most recent loadBooks call is applied.
    private int requestSerial = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_book_library;
    }

    @Override
    protected void initViews() {

        findViewById(R.id.img_back).setOnClickListener(v->{finish();});
        findViewById(R.id.img_search).setOnClickListener(v -> {AppNavigator.openSearch((Context) this);});

        rvBookProcess.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBookProcess.setNestedScrollingEnabled(false);
        rvBookProcess.setFocusable(false);
        rvBookProcess.setAdapter(new GroupViewHolder.AdapterBuilder()
                .itemCount(()-> statusLabels.length)
                .holderCreator((group,type)->{
                    GroupViewHolder holder = new GroupViewHolder(group,R.layout.layout_book_type_item);
                    TextView tvName = holder.itemView.findViewById(R.id.tv_type_name);
                    holder.onBind((viewHolder,index)->{
                        tvName.setText(statusLabels[index]);
                        tvName.setTextColor(getResources().getColor(index == statusIndex?R.color.free_color:R.color.color_22));
                    });
                    holder.onClick(v->{
                        // The adapter position equals the index into statusLabels, since this
                        // adapter shows exactly those three items.
                        statusIndex = holder.getAdapterPosition();
                        // Rebinds every label so the old selection returns to color_22 and the new
                        // one takes free_color.
                        rvBookProcess.getAdapter().notifyDataSetChanged();

                        // Clearing first makes onResponse insert from position 0, and makes an
                        // empty reply show the empty state instead of the no-more toast.
                        books.clear();
                        rvVipBooks.getAdapter().notifyDataSetChanged();
                        //读取书籍
                        loadBooks(categories.get(categoryIndex).getId(),statusIndex == 0?"":""+statusIndex,1);
                    });
                    return holder;
                })
        );

        //读取配置
        if(AppContext.getInstance().getMallClassifies() == null){
            // Without classifies the category row is hidden and only the "全部" entry exists, so
            // categoryIndex stays 0 and the category id sent is empty.
            rvBookTypes.setVisibility(View.GONE);
            categories = new ArrayList<>();
            categories.add(0,new MallClassify("","全部"));
        } else {
            // "全部" is prepended so that index 0 means all categories. The trailing entry, whose
            // name is only spaces, is drawn as a blank cell, and the trim check below ignores taps
            // on it.
            categories.addAll(AppContext.getInstance().getMallClassifies());
            categories.add(0,new MallClassify("","全部"));
            categories.add(new MallClassify("","   "));

            rvBookTypes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvBookTypes.setNestedScrollingEnabled(false);
            rvBookTypes.setFocusable(false);
            rvBookTypes.setAdapter(new GroupViewHolder.AdapterBuilder()
                    .itemCount(categories::size)
                    .holderCreator((group,type)->{
                        GroupViewHolder holder = new GroupViewHolder(group,R.layout.layout_book_type_item);
                        TextView tvName = holder.itemView.findViewById(R.id.tv_type_name);
                        holder.onBind((viewHolder,index)->{
                            tvName.setText(categories.get(index).getName());
                            tvName.setTextColor(getResources().getColor(index == categoryIndex?R.color.free_color:R.color.color_22));
                        });
                        holder.onClick(v->{
                            // A name that is blank after trimming, like the trailing spacer,
                            // leaves the selection and the list unchanged.
                            if(!TextUtils.isEmpty(categories.get(holder.getAdapterPosition()).getName().trim())){
                                categoryIndex = holder.getAdapterPosition();
                                rvBookTypes.getAdapter().notifyDataSetChanged();

                                //读取书籍
                                books.clear();
                                rvVipBooks.getAdapter().notifyDataSetChanged();
                                loadBooks(categories.get(categoryIndex).getId(),statusIndex == 0?"":""+statusIndex,1);
                            }
                        });
                        return holder;
                    }));
        }

        rvVipBooks.setNestedScrollingEnabled(false);
        rvVipBooks.setLayoutManager(new LinearLayoutManager(this));
        rvVipBooks.setAdapter(new GroupViewHolder.AdapterBuilder()
                .holderCreator((group, type)-> new GroupViewHolder(group, R.layout.layout_book_vertical_item)
                        .onBind((holder, index) -> {
                            // The index comes from an adapter whose itemCount is books.size(), so
                            // it stays inside books.
                            final BookInfo item = books.get(index);
                            ((TextView)holder.itemView.findViewById(R.id.tv_book_name)).setText(item.getName());
                            ((TextView)holder.itemView.findViewById(R.id.tv_author_name)).setText(item.getAuthor());
                            ((TextView)holder.itemView.findViewById(R.id.tv_book_desc)).setText(item.getDescription());
                            //这里屏蔽价格控件
                            holder.itemView.findViewById(R.id.layout_book_price).setVisibility(View.GONE);
                            // The "VIP" type and an empty type hide the tag, and any other type
                            // becomes the tag text. Each branch sets visibility because holders
                            // are reused for other books.
                            if(!TextUtils.isEmpty(item.getType())){
                                if("VIP".equals(item.getType())){
                                    //隐藏标签控件
                                    holder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.GONE);
                                } else {
                                    holder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.VISIBLE);
                                    ((TextView)holder.itemView.findViewById(R.id.tv_book_tag)).setText(item.getType());
                                }
                            } else {
                                holder.itemView.findViewById(R.id.tv_book_tag).setVisibility(View.GONE);
                            }
                            Glide.with(this)
                                    .load(item.getCover())
                                    .into((ImageView)holder.itemView.findViewById(R.id.img_book_cover));

                            //点击事件
                            holder.onClick(v->{
                                // The listener is set again on every bind, so it opens the book
                                // now bound to this row, not the one the holder was first bound
                                // to.
                                AppNavigator.openBookDetails(this,item);
                            });
                        })).itemCount(books::size));

        rvVipBooks.setItemAnimator(new DefaultItemAnimator());

        //加载更多
        rvVipBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling has stopped and extent plus offset reach the full
                // range, that is, when the list is scrolled to its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                    //滚动到底部
                    int page = books.size()/10;
                    page++;
                    loadBooks(categories.get(categoryIndex).getId(),statusIndex == 0?"":""+statusIndex,page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            private boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView != null) {
                    return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset())
                            >= recyclerView.computeVerticalScrollRange();
                }
                return false;
            }
        });

        rvVipBooks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the initial load runs once, after the first
                // layout pass, and not on every later layout.
                rvVipBooks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // onResponse or onError hides this loading indicator.
                showLoading();
                //读取书籍数据
                loadBooks(categories.get(categoryIndex).getId(),statusIndex == 0?"":""+statusIndex,1);
            }
        });

        // The refresh spinner started by the swipe is stopped in onResponse or onError.
        refreshLayout.setOnRefreshListener(() -> {
            //清空数据
            books.clear();
            rvVipBooks.getAdapter().notifyDataSetChanged();
            loadBooks(categories.get(categoryIndex).getId(),statusIndex == 0?"":""+statusIndex,1);
        });
    }

    private void loadBooks(final String category,final String status,int page){
        // Each call takes a new serial. For example, if a category tap starts call 3 while call 2
        // is pending, call 2's reply finds requestSerial equal to 3 and is skipped.
        final int serial = ++requestSerial;
        EngineManager.getInstance()
                .getBookEngine()
                .getBookList(category,status,true,page,10)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NovelResponse<List<BookInfo>>>(){
                    @Override
                    public void onNext(NovelResponse<List<BookInfo>> listNovelResponse) {
                        // A stale reply skips onResponse, so it neither hides the indicators nor
                        // changes books.
                        if(serial != requestSerial){
                            return;
                        }
                        onResponse(listNovelResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Toasts, stops both indicators and shows the network-error empty state
                        // with its image.
                        ToastUtils.showCustom(context, "网络异常，请检查接口");
                        if(isLoading()){
                            hideLoading();
                        }
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        showEmptyState(getString(R.string.network_error_msg),R.drawable.qy_img_pager_network);
                    }

                    public void onResponse(NovelResponse<List<BookInfo>> response) {
                        if(isLoading()){
                            hideLoading();
                        }

                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        // A non-empty page is appended with notifyItemRangeInserted so existing
                        // rows keep their positions; for example, 10 listed books plus 10 more
                        // inserts positions 10 to 19.
                        if(response != null && response.getData() != null && response.getData().size()>0){
                            // Hides the no-data layout that an earlier empty or failed load may
                            // have shown.
                            noDataLayout.setVisibility(View.GONE);
                            int startPosition = books.size();
                            books.addAll(response.getData());
                            rvVipBooks.getAdapter().notifyItemRangeInserted(startPosition,response.getData().size());
                        } else {
                            // An empty reply with nothing listed means no data at all; with books
                            // already listed it was a later page, so only a toast is shown.
                            if(books.size() == 0){
                                //无数据
                                showEmptyState(getString(R.string.no_data_msg),R.drawable.qy_img_pager_empty);
                            } else {
                                ToastUtils.showCustom(context, "没有更多数据");
                            }
                        }
                    }
                });
    }

    /**
     * 显示空状态
     * @param msg
     * @param res
     */
    private void showEmptyState(String msg,int res){
        // The layout stays visible until a later non-empty page hides it.
        noDataLayout.setVisibility(View.VISIBLE);
        noDataImg.setImageResource(res);
        noDataTv.setText(msg);
    }
}
