/*
 * Shown when a book has been finished, it fills three grids from the BookInfo passed in the launch
 * intent: up to 8 "guess you like" books, up to 4 books by the same author and up to 5 recommended
 * bills. After the first layout the author and bill grids are filled straight from that BookInfo,
 * while the guess-like grid waits for a getCompleteReadData request. The mall and shelf buttons
 * post a PagerControlEvent, open the main activity and finish; the change button rotates the
 * guess-like list so a different 8 appear. Taps are recorded as MobclickAgent events.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.result.CompleteReadResult;
import com.yr.cdread.holder.book.BookBillFooterHolder;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.holder.book.BookBillItemHolder;
import com.yr.cdread.holder.book.BookItemCardHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.corelib.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompleteReadActivity extends BaseActivity {
    @BindView(R.id.rv_guess_like)
    RecyclerView rvGuessLikeList;
    @BindView(R.id.rv_author_books)
    RecyclerView rvAuthorBooks;
    @BindView(R.id.rv_recommend_bills)
    RecyclerView rvCommendBills;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.iv_change_again)
    ImageView ivChangeAgain;
    @BindView(R.id.layout_author_books)
    ViewGroup authorBookLayout;
    @BindView(R.id.layout_recommend_bills)
    ViewGroup recommendBillLayout;

    /**
     * Backing lists for the three grids; each adapter reads its list by position and caps how many
     * rows it shows.
     */
    private List<BookInfo> guessLikeBooks = new ArrayList<>();
    private List<BookBill> recommendBills = new ArrayList<>();
    private List<BookInfo> authorBooks = new ArrayList<>();
    /**
     * Read from the intent in initViews and used by the layout listener to fill the grids and
     * request recommendations.
     */
    private BookInfo bookInfo;

    /**
     * A null book returns without launching; the extra key must match the one initViews reads.
     */
    public static void start(Activity activity, BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, CompleteReadActivity.class);
        intent.putExtra("cr_book_info_key", bookInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_read;
    }

    @Override
    protected void initViews() {
        // bookInfo is assigned only when the extra is present.
        if (getIntent().hasExtra("cr_book_info_key")) {
            bookInfo = (BookInfo) getIntent().getSerializableExtra("cr_book_info_key");
            tvBookName.setText(bookInfo.getName());
        }
        // Four columns; nested scrolling and focus are turned off so the grid scrolls with the
        // enclosing page instead of on its own.
        rvGuessLikeList.setLayoutManager(new GridLayoutManager(this, 4));
        rvGuessLikeList.setNestedScrollingEnabled(false);
        rvGuessLikeList.setFocusable(false);
        rvGuessLikeList.setItemAnimator(new DefaultItemAnimator());
        rvGuessLikeList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindHolder((BookItemHolder) holder, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @NonNull
            public BookItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookItemCardHolder(parent, 0);
            }

            public void bindHolder(@NonNull BookItemHolder holder, int position) {
                // The click handler uses the book captured at bind time, so each card opens its
                // own details and records the guess-like click event.
                final BookInfo bookInfo = guessLikeBooks.get(position);
                holder.bind(bookInfo);
                holder.itemView.setOnClickListener(v -> {
                    MobclickAgent.onEvent(getApplicationContext(), "reader_read_complete_guess_click");
                    AppNavigator.openBookDetails(context, bookInfo);
                });
            }

            @Override
            public int getItemCount() {
                // Shows at most 8, e.g. 20 loaded books give 8 cards; onChangeAgainClick rotates
                // which 8 are first.
                return Math.min(8, guessLikeBooks.size());
            }
        });
        rvAuthorBooks.setLayoutManager(new GridLayoutManager(this, 4));
        rvAuthorBooks.setNestedScrollingEnabled(false);
        rvAuthorBooks.setFocusable(false);
        rvAuthorBooks.setItemAnimator(new DefaultItemAnimator());
        rvAuthorBooks.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindHolder((BookItemHolder) holder, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @NonNull
            public BookItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookItemCardHolder(parent);
            }

            public void bindHolder(@NonNull BookItemHolder holder, int position) {
                // Author books come only from the intent's BookInfo, copied in by the layout
                // listener.
                final BookInfo bookInfo = authorBooks.get(position);
                holder.bind(bookInfo);
                holder.itemView.setOnClickListener(v -> {
                    MobclickAgent.onEvent(context, "complete_read_author_book_click");
                    AppNavigator.openBookDetails(context, bookInfo);
                });
            }

            @Override
            public int getItemCount() {
                // Shows at most 4 author books, one row of the 4-column grid.
                return Math.min(authorBooks.size(), 4);
            }
        });
        final GridLayoutManager manager4Bill = new GridLayoutManager(this, 4);
        // Position 0 spans all 4 columns and the rest take one each, so 5 bills show one
        // full-width bill above a row of four.
        manager4Bill.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 4 : 1;
            }
        });
        rvCommendBills.setLayoutManager(manager4Bill);
        rvCommendBills.setNestedScrollingEnabled(false);
        rvCommendBills.setFocusable(false);
        rvCommendBills.setItemAnimator(new DefaultItemAnimator());
        rvCommendBills.setAdapter(new RecyclerView.Adapter() {

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindHolder((BookBillItemHolder) holder, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @NonNull
            public BookBillItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 1 rows use BookBillFooterHolder and the type 0 first row uses
                // BookBillHolder, matching getItemViewType below.
                return viewType == 1 ? new BookBillFooterHolder(parent) : new BookBillHolder(parent);
            }

            public void bindHolder(@NonNull BookBillItemHolder holder, int position) {
                final BookBill bill = recommendBills.get(position);
                holder.bind(bill);
                holder.itemView.setOnClickListener(v -> {
                    MobclickAgent.onEvent(context, "recommend_book_bill_click");
                    AppNavigator.openBookBillDetail(context, bill);
                });
            }

            @Override
            public int getItemCount() {
                // At most 5 bills: the wide first one plus one row of four.
                return Math.min(recommendBills.size(), 5);
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }
        });
        rvGuessLikeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the grids are filled and the request sent only once, after the
                // first layout.
                rvGuessLikeList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sections with no data are hidden instead of showing an empty grid.
                if (CollectionUtil.isEmpty(bookInfo.getAuthorNovels())) {
                    authorBookLayout.setVisibility(View.GONE);
                } else {
                    authorBookLayout.setVisibility(View.VISIBLE);
                    authorBooks.clear();
                    authorBooks.addAll(bookInfo.getAuthorNovels());
                    rvAuthorBooks.getAdapter().notifyDataSetChanged();
                }
                if (CollectionUtil.isEmpty(bookInfo.getBookBillList())) {
                    recommendBillLayout.setVisibility(View.GONE);
                } else {
                    recommendBillLayout.setVisibility(View.VISIBLE);
                    recommendBills.clear();
                    recommendBills.addAll(bookInfo.getBookBillList());
                    rvCommendBills.getAdapter().notifyDataSetChanged();
                }
                // Recommendations are fetched by book id on the io scheduler and applied on the
                // main thread.
                EngineManager.getInstance().getBookEngine().getCompleteReadData(bookInfo.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object bResult) {
                                onResult((BaseResult<CompleteReadResult>) bResult);
                            }

                            public void onResult(BaseResult<CompleteReadResult> result) {
                                // Any missing part of the response returns early and leaves the
                                // guess-like list as it was.
                                if (result == null || !result.checkParams() || result.getData() == null
                                        || result.getData().getRecommendBook() == null) return;
                                guessLikeBooks.clear();
                                guessLikeBooks.addAll(result.getData().getRecommendBook());
                                // Each recommended book is tagged with the value 106 through
                                // setFrom before it is shown.
                                for (BookInfo book : guessLikeBooks) book.setFrom(106);
                                rvGuessLikeList.getAdapter().notifyDataSetChanged();
                            }
                        });
            }
        });
    }

    @OnClick(R.id.img_back)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_back_mall)
    public void onBookMallClick(View view) {
        MobclickAgent.onEvent(getApplicationContext(), "reader_read_complete_mall_click");
        // The event is posted before the main activity is opened so a subscriber can switch to the
        // requested page; this screen then finishes.
        PagerControlEvent event = new PagerControlEvent();
        event.setAction(PagerControlEvent.ACTION_SKIP_TO_MALL);
        EventBus.getDefault().post(event);
        AppNavigator.openMainActivity(this);
        finish();
    }

    @OnClick(R.id.tv_back_shelf)
    public void onBackShelfClick(View view) {
        // Same sequence as the mall button but asks for the shelf page, and records no analytics
        // event.
        PagerControlEvent event = new PagerControlEvent();
        event.setAction(PagerControlEvent.ACTION_SKIP_TO_SHELF);
        EventBus.getDefault().post(event);
        AppNavigator.openMainActivity(this);
        finish();
    }

    @OnClick(R.id.layout_change_again)
    public void onChangeAgainClick(View view) {
        // Resetting rotation to 0 first makes every tap spin a full turn over 500 ms, even if the
        // last spin was still running.
        ivChangeAgain.setRotation(0);
        ivChangeAgain.animate().rotation(360).setDuration(500);
        // Moves the front book to the end up to 8 times: with 20 books, items 8 to 15 come first
        // next; with 5 books, 8 moves shift the list by 3. The empty check ends the loop when
        // there is nothing to move.
        for (int i = 0; i < 8 && !guessLikeBooks.isEmpty(); i++) guessLikeBooks.add(guessLikeBooks.remove(0));
        rvGuessLikeList.getAdapter().notifyDataSetChanged();
    }
}
