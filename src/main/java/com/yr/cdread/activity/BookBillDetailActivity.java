/*
 * Shows one book list (bill) with its title, description, book and collection counts, and its
 * books in a paged list, plus buttons to retry, go back, share and collect. The bill passed in by
 * start2 seeds the screen; after the first layout, loadBooks(1) asks for page 1, and each reply
 * may replace the bill, sets the collected flag and appends books. Scrolling to the bottom of the
 * NestedScrollView asks for the next page, guarded by loadingPage and allLoaded, which the
 * adapter's footer row and the retry handler also use. Each reply leaves one of the scroll
 * content, empty or error layouts visible.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.event.CollectionBillEvent;
import com.yr.cdread.ads.ShareListenerBuilder;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.BillInfoResult;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.ShareDialog;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookBillDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which start2 stores the bill and setupViews reads it back with
     * getSerializableExtra.
     */
    private static final String EXTRA_BOOK_BILL_KEY = "bda:bill:key";

    /**
     * Returns silently if either argument is null, so no screen opens.
     */
    public static void start2(Activity activity, BookBill bookBill) {
        if (bookBill == null || activity == null) return;
        Intent intent = new Intent(activity, BookBillDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_BILL_KEY, bookBill);
        activity.startActivity(intent);
    }

    @BindView(R.id.tv_book_bill_name) TextView tvBookBillName;
    @BindView(R.id.tv_book_bill_desc) TextView tvBookBillDesc;
    @BindView(R.id.tv_book_bill_nums) TextView tvBookBillNums;
    @BindView(R.id.rv_book_list) RecyclerView rvBookList;
    @BindView(R.id.scroll_view) NestedScrollView scrollView;
    @BindView(R.id.tv_collect) TextView tvCollect;
    @BindView(R.id.layout_empty) ViewGroup emptyLayout;
    @BindView(R.id.layout_network_error) ViewGroup errorLayout;
    @BindView(R.id.layout_loading) ViewGroup loadingLayout;
    @BindView(R.id.iv_loading) ImageView ivLoadingImage;

    /**
     * Starts as the bill from the intent and is replaced by each non-null bill a reply carries;
     * its position id keys every request.
     */
    private BookBill bookBill;
    /**
     * Books from every page received so far, in order; the adapter shows these plus one footer
     * row.
     */
    private final List<BookInfo> bookInfoList = new ArrayList<>();
    /**
     * The server's collected state for this user; set by each page reply and flipped after a
     * successful collect or cancel.
     */
    private boolean collected = false;
    /**
     * Set once an empty page arrives after at least one book was loaded; it stops further page
     * requests and switches the footer text. Only retry resets it.
     */
    private boolean allLoaded = false;
    /**
     * True while a page request is waiting for its reply; cleared in both onNext and onError so
     * the scroll listener can ask again.
     */
    private boolean loadingPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_bill_detail;
    }

    @Override
    protected void setupViews() {
        bookBill = (BookBill) getIntent().getSerializableExtra(EXTRA_BOOK_BILL_KEY);

        rvBookList.setFocusable(false);
        // Scrolling is left to the outer NestedScrollView, whose scroll events drive paging below.
        rvBookList.setNestedScrollingEnabled(false);
        rvBookList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvBookList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is a book row; any other type builds the footer, whose binder reads
                // allLoaded at bind time to show either the all-loaded or the loading text.
                return viewType == 0 ? new BookInfoHolder(parent, 0)
                        : new GroupViewHolder(parent, R.layout.qy_item_load_holder)
                        .setBinder((holder, position) -> {
                            TextView loadView = holder.itemView.findViewById(R.id.load_hint_view);
                            loadView.setText(getString(allLoaded ? R.string.have_load_all : R.string.is_loading));
                        });
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Book rows also open the book's details on click; the footer only rebinds its
                // text.
                if (holder instanceof BookItemHolder) {
                    BookInfo book = bookInfoList.get(position);
                    ((BookItemHolder) holder).bind(book);
                    holder.itemView.setOnClickListener(view -> AppNavigator.openBookDetails(activity, book));
                } else if (holder instanceof GroupViewHolder) {
                    ((GroupViewHolder) holder).bind(position);
                }
            }

            @Override
            public int getItemCount() {
                // One extra position for the footer, so an empty list still has one row.
                return bookInfoList.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Positions past the last book are the footer: with 3 books, position 3 is type 1.
                return position >= bookInfoList.size() ? 1 : 0;
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires on every scroll event while at the bottom, so a new page is requested
                // only when no page request is still waiting for its response.
                if (isScrolledToBottom() && !allLoaded && !loadingPage) {
                    // next page number, 20 books per page
                    int pageIndex = bookInfoList.size() / 20 + (bookInfoList.size() % 20 == 0 ? 1 : 2);
                    // With 40 books loaded, the page index above is 40 / 20 + 1 = 3; loadingPage
                    // is set inside loadBooks, not here.
                    showLoading();
                    loadBooks(pageIndex);
                }
            }

            private boolean isScrolledToBottom() {
                // Compares the content height with the visible bottom edge: content 2000 px,
                // viewport 800 px and scrollY 1200 gives 2000 <= 2000, so at the bottom.
                int recyclerViewHeight = scrollView.getChildAt(0).getHeight();
                int scrollViewHeight = scrollView.getHeight();
                int scrollY = scrollView.getScrollY();
                return recyclerViewHeight <= scrollY + scrollViewHeight;
            }
        });
        rvBookList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the first load runs once, after the first layout pass.
                rvBookList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only the loading layout and its frame animation are visible until the first
                // reply.
                hideViews(scrollView, emptyLayout, errorLayout);
                loadingLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
                loadBooks(1);
            }
        });
    }

    public void loadBooks(int page) {
        // With no user info nothing is requested and loadingPage keeps its value.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo != null) {
            loadingPage = true;
            // Fetches one page of 20 books for this user and bill on the io scheduler and handles
            // the reply on the main thread, where the views and fields are touched.
            EngineManager.getInstance().getBookEngine()
                    .getBillInfo(String.valueOf(userInfo.getuId()), String.valueOf(bookBill.getPositionId()), page, 20)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseResult<BillInfoResult>>() {
                        @Override
                        public void onNext(BaseResult<BillInfoResult> result) {
                            loadingPage = false;
                            hideLoading();
                            // A null result, a failed checkParams or missing data is handled like
                            // a network error: toast and error layout, with the list left
                            // unchanged.
                            if (result == null || !result.checkParams() || result.getData() == null) {
                                ToastUtils.showCustom(activity, "获取书单失败！请稍后再试");
                                hideViews(scrollView, emptyLayout, loadingLayout);
                                errorLayout.setVisibility(View.VISIBLE);
                                return;
                            }

                            // The collected state is taken from every page reply, not just the
                            // first.
                            collected = result.getData().isCollect();
                            tvCollect.setSelected(collected);
                            tvCollect.setText(tvCollect.isSelected() ? R.string.collected : R.string.collect);

                            // If the server sends no bill, the field keeps the bill it already
                            // holds.
                            BookBill bill = result.getData().getBookBill();
                            if (bill != null) {
                                bookBill = bill;
                                tvBookBillDesc.setText(bookBill.getDesc());
                                tvBookBillName.setText(bookBill.getTitle());
                                tvBookBillNums.setText(String.format(Locale.CHINA,
                                        "%d本 · %d收藏",
                                        bookBill.getBookCount(),
                                        bookBill.getCollectCount()));
                            }

                            // An empty page ends paging only if earlier pages gave books; an empty
                            // first page leaves allLoaded false and shows the empty layout
                            // instead.
                            if (!CollectionUtils.isEmpty(result.getData().getBookInfoList())) {
                                bookInfoList.addAll(result.getData().getBookInfoList());
                            } else if (!bookInfoList.isEmpty())
                                allLoaded = true;
                            if (bookInfoList.isEmpty()) {
                                hideViews(scrollView, errorLayout, loadingLayout);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                hideViews(errorLayout, emptyLayout, loadingLayout);
                                scrollView.setVisibility(View.VISIBLE);
                                // Pages are appended, never replaced; a retry clears the list
                                // before reloading page 1.
                                rvBookList.getAdapter().notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Cleared as in onNext so the next scroll to the bottom can try again.
                            loadingPage = false;
                            hideLoading();
                            showMessage(activity, "获取书单失败！请稍后再试");
                            hideViews(scrollView, emptyLayout, loadingLayout);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @OnClick({R.id.tv_error_try_again,R.id.tv_empty_try_again})
    void onTryArainClicked() {
        // Resets paging state before reloading page 1 so new pages are not appended to the old
        // ones.
        bookInfoList.clear();
        allLoaded = false;
        rvBookList.getAdapter().notifyDataSetChanged();
        hideViews(scrollView, emptyLayout, errorLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
        loadBooks(1);
    }

    @OnClick(R.id.img_back)
    void onBackIconClicked() {
        finish();
    }

    @OnClick(R.id.layout_share)
    void onShareBtnClicked() {
        // Nothing to share without a bill.
        if (bookBill == null) return;
        // Reports the share to the server without waiting; the result is ignored and observed off
        // the main thread.
        EngineManager.getInstance().getBookEngine()
                .reportBillShare(String.valueOf(bookBill.getPositionId()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new BaseObserver<BaseResult>());

        MobclickAgent.onEvent(activity, "bill_detail_share_click");

        ShareDialog dialog = new ShareDialog(this);
        // Each platform chosen in the dialog starts a share of a web page built from the bill's
        // position id, title, description and first cover, with toasts for failure, success and
        // cancel.
        dialog.setOnShareListener(platform -> new ShareAction(BookBillDetailActivity.this)
                .setPlatform(platform)
                .withText("分享面板")
                .withMedia(new UMWeb(String.format(Locale.CHINA, "http://share.example/bill//detail.html?position_id=%d", bookBill.getPositionId()), bookBill.getTitle(), bookBill.getDesc(), new UMImage(this, bookBill.getCovers().get(0))))
                .setCallback(new ShareListenerBuilder()
                        .setErrorListener((p, t) -> ToastUtils.showCustom(activity, "分享失败：" + t.getMessage()))
                        .setResultListener(p -> ToastUtils.showCustom(activity, "分享成功"))
                        .onCancel(p -> ToastUtils.showCustom(activity, "分享已取消"))
                        .build())
                .share());
        dialog.show();
    }

    @OnClick(R.id.layout_collect)
    void onCollectBtnClicked() {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Needs both a user and a bill; the request chosen below depends on the current collected
        // state.
        if (userInfo == null || bookBill == null) return;
        Observable<BaseResult<String>> observable;
        // Loading is shown before the request and hidden in both callbacks.
        showLoading();
        if (collected) {
            MobclickAgent.onEvent(activity, "bill_detail_cancel_collect_click");
            observable = EngineManager.getInstance().getBookEngine().cancelCollectBill(String.valueOf(userInfo.getuId()), String.valueOf(bookBill.getPositionId()));
        } else {
            MobclickAgent.onEvent(activity, "bill_detail_add_collect_click");
            observable = EngineManager.getInstance().getBookEngine().collectBill(String.valueOf(userInfo.getuId()), String.valueOf(bookBill.getPositionId()));
        }

        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> result) {
                        hideLoading();
                        if (result == null || !result.checkParams()) {
                            showMessage(activity, "收藏失败，请重试");
                            return;
                        }
                        // A data value of "1" means success: the toast text is chosen before
                        // collected is flipped, then other listeners are told through EventBus and
                        // the button is redrawn. Any other value shows the server's message and
                        // leaves the state unchanged.
                        if ("1".equals(result.getData())) {
                            ToastUtils.showCustom(activity, collected ? "取消收藏成功" : "收藏成功");
                            collected = !collected;
                            EventBus.getDefault().post(new CollectionBillEvent());
                            tvCollect.setSelected(collected);
                            tvCollect.setText(tvCollect.isSelected() ? R.string.collected : R.string.collect);
                        } else {
                            ToastUtils.showCustom(activity, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage(activity, "收藏失败，请重试");
                    }
                });
    }
}
