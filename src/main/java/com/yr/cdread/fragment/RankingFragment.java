/*
 * Shows a column of rank names beside the book list of the selected rank, with pull-to-refresh on
 * the book list. A tap on a rank name, a pull, and the first layout of the list all go through
 * loadBooks. loadBooks either copies a cached list from booksByRank into books or fetches the rank
 * from the book engine on a background thread. Fetch callbacks post their UI work back to the
 * views and drop any result whose rank no longer equals selectedRank. The three fields
 * selectedRank, books and booksByRank are shared by the rank column, the book adapter and the load
 * callbacks.
 */
package com.yr.cdread.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;
import com.yr.corelib.adapter.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;
import com.yr.corelib.decorator.SimpleAdapterDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 排行榜界面
 */
public class RankingFragment extends BaseFragment {

    /**
     * The index of a name here is the rank passed to getRankBooks, the key into booksByRank and
     * the choice of click event, so selectedRank is valid only from 0 to 3.
     */
    private final static String[] rankNames = {"包月榜", "推荐榜", "热搜榜", "新书榜",};

    /**
     * Medals for list positions 0, 1 and 2; the array length bounds how many rows get one.
     */
    private final static int[] rankIcons = {R.drawable.icon_no1, R.drawable.icon_no2, R.drawable.icon_no3,};

    @BindView(R.id.rv_rank_books)
    RecyclerView rvRankBooks;
    @BindView(R.id.rv_rank_names)
    RecyclerView rvBookNames;
    @BindView(R.id.refresh_layout)
    SuperSwipeRefreshLayout refreshLayout;
    /**
     * Index into rankNames of the highlighted rank; it starts on the first rank.
     */
    private int selectedRank = 0;
    /**
     * The rows the book adapter reads; loadBooks clears and refills it on each cache hit or
     * accepted result.
     */
    private final List<BookInfo> books = new Vector<>();

    /**
     * Cache of the last accepted list per rank name.
     */
    private final Map<String, List<BookInfo>> booksByRank = new HashMap<>();

    SimpleAdapterDecorator<RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>> bookAdapter;

    /**
     * Seeds an empty list for every rank name, so a lookup for a valid name finds a list and an
     * empty one counts as not yet loaded.
     */
    public RankingFragment() {
        for (String name : rankNames) {
            booksByRank.put(name, new ArrayList<>());
        }
    }

    @Override
    protected void initViews() {
        rvBookNames.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Rank column with rankNames.length rows; each bind styles text colour, flag, background
        // and weight by whether its position equals selectedRank.
        rvBookNames.setAdapter(new GroupViewHolder
            .AdapterBuilder()
            .holderCreator((group, i) -> {
                GroupViewHolder holder = new GroupViewHolder(group, R.layout.holder_rank_name);
                TextView tvRankName = holder.itemView.findViewById(R.id.tv_rank_name);
                ImageView ivFlag = holder.itemView.findViewById(R.id.iv_select_flag);
                holder.onBind((h, position) -> {
                    tvRankName.setText(rankNames[position]);
                    tvRankName.setTextColor(getResources().getColor(selectedRank == position ? R.color.free_color : R.color.color_4a));
                    ivFlag.setImageResource(selectedRank == position ? R.color.free_color : R.color.white);
                    h.itemView.setBackground(getResources().getDrawable(selectedRank == position ? R.color.white : R.color.color_f5));
                    tvRankName.setTypeface(Typeface.create(tvRankName.getTypeface(), selectedRank == position ? Typeface.BOLD : Typeface.NORMAL));
                    h.itemView.setOnClickListener(v -> {
                        // A tap on an unselected rank rebinds the whole column so both the old and
                        // the new highlight change, then loads without force so a cached list is
                        // reused.
                        if (selectedRank != position) {
                            selectedRank = position;
                            rvBookNames.getAdapter().notifyDataSetChanged();
                            loadBooks(false);
                        }
                    });
                });
                return holder;
            })
            .build(() -> rankNames.length));
        // Wrapped so the decorator can show loading, error and empty rows through setState.
        bookAdapter = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // One view type only, so every book row is a BookInfoHolder.
                return new BookInfoHolder(parent, 0);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof BookInfoHolder) {
                    BookInfo book = books.get(position);
                    ((BookItemHolder) holder).bind(book);
                    // The click logs the event for the current rank before opening details; for
                    // example, with selectedRank 2 it logs the search-rank event.
                    holder.itemView.setOnClickListener(view -> {
                        if (selectedRank == 0) {
                            MobclickAgent.onEvent(getActivity(), "rank_vip_book_click");
                        } else if (selectedRank == 1) {
                            MobclickAgent.onEvent(getActivity(), "rank_recommend_book_click");
                        } else if (selectedRank == 2) {
                            MobclickAgent.onEvent(getActivity(), "rank_search_book_click");
                        } else if (selectedRank == 3) {
                            MobclickAgent.onEvent(getActivity(), "rank_new_book_click");
                        }
                        AppNavigator.openBookDetails(getActivity(), book);
                    });
                    // the first three books get a medal icon
                    if (position < rankIcons.length) {
                        ((BookInfoHolder) holder).getRankIconView().setVisibility(View.VISIBLE);
                        ((BookInfoHolder) holder).getRankIconView().setImageResource(rankIcons[position]);
                    } else {
                        ((BookInfoHolder) holder).getRankIconView().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // The count follows books.
                return books.size();
            }
        }, (group, i) -> new SimpleAdapterDecorator.BindHolder(group, R.layout.holder_loading_item).onBind((holder, position) -> {
            ImageView ivLoading = holder.itemView.findViewById(R.id.iv_loading);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            drawable.start();
        }), (group, i) -> new SimpleAdapterDecorator.StaticHolder(group, R.layout.holder_error_item), (group, i) -> new SimpleAdapterDecorator.StaticHolder(group, R.layout.holder_empty_item));
        rvRankBooks.setItemAnimator(new DefaultItemAnimator());
        rvRankBooks.setFocusable(false);
        rvRankBooks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvRankBooks.setAdapter(bookAdapter);
        // Custom pull header whose book image animates while text shows the pull state.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_refresh_layout, refreshLayout, false);
        ImageView ivBook = headView.findViewById(R.id.iv_book);
        TextView tvLoading = headView.findViewById(R.id.tv_loading);
        refreshLayout.setHeaderView(headView);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always forces a network load, bypassing the cache.
                tvLoading.setText(R.string.loading_refresh);
                ((AnimationDrawable) ivBook.getDrawable()).start();
                loadBooks(true);
            }

            @Override
            public void onPullDistance(int distance) {
                // Once the header is pulled back to zero or less, the animation is reset to its
                // first frame and stopped.
                if (distance <= 0) {
                    ((AnimationDrawable) ivBook.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) ivBook.getDrawable()).stop();
                }
            }

            @Override
            public void onPullStateChanged(boolean isFinish) {
                // While no refresh is running, the text switches between the release prompt and
                // the pull-down prompt.
                if (!refreshLayout.isRefreshing()) {
                    tvLoading.setText(isFinish ? R.string.loading_release : R.string.loading_pull_down);
                }
            }
        });
        rvRankBooks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the initial forced load run once.
                rvRankBooks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadBooks(true);
            }
        });
    }

    /**
     * With force true the cache is skipped; a selectedRank outside the rankNames range does
     * nothing.
     */
    private void loadBooks(boolean force) {
        if (selectedRank >= 0 && selectedRank < rankNames.length) {
            List<BookInfo> tempBooks = booksByRank.get(rankNames[selectedRank]);
            // The cache is used only when its list is non-empty and force is false; an empty
            // cached list, such as a rank whose last result had no books, is fetched again.
            if (!CollectionUtils.isEmpty(tempBooks) && !force) {
                books.clear();
                books.addAll(tempBooks);
                rvRankBooks.post(() -> bookAdapter.setState(SimpleAdapterDecorator.STATE_NORMAL));
                rvRankBooks.getAdapter().notifyDataSetChanged();
            } else {
                // loading state
                bookAdapter.setState(SimpleAdapterDecorator.STATE_LOADING);
                // Captured so the callbacks can compare it with selectedRank later: if rank 1 is
                // requested and rank 3 is tapped before the reply, the rank 1 result is dropped.
                int rank = selectedRank;
                // The request runs on the io scheduler and its callbacks on the computation
                // scheduler, so every view change below is posted to a view.
                EngineManager.getInstance().getBookEngine().getRankBooks(rank).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult<List<BookInfo>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure stops the refresh and shows a message, but sets the error
                        // state only if the failed rank is still selected.
                        rvRankBooks.post(() -> {
                            refreshLayout.setRefreshing(false);
                            showMessage(getActivity(), "加载失败，请稍后再试");
                            // error state, unless another rank is selected by now
                            if (rank == selectedRank) {
                                bookAdapter.setState(SimpleAdapterDecorator.STATE_ERROR);
                            }
                        });
                    }

                    public void handleResult(BaseResult<List<BookInfo>> result) {
                        // The refresh indicator stops even when the result is later ignored.
                        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
                        rvRankBooks.post(() -> {
                            // ignore results for a rank that is no longer selected
                            if (rank != selectedRank) {
                                return;
                            }
                            // An accepted result replaces this rank's cache entry and the visible
                            // rows; the state becomes EMPTY when no books came back, NORMAL
                            // otherwise.
                            if (result != null && result.checkParams()) {
                                booksByRank.put(rankNames[rank], result.getData());
                                books.clear();
                                if (result.getData() != null) {
                                    books.addAll(result.getData());
                                }
                                bookAdapter.notifyDataSetChanged();
                                // empty state when nothing came back
                                bookAdapter.setState(books.isEmpty() ? SimpleAdapterDecorator.STATE_EMPTY : SimpleAdapterDecorator.STATE_NORMAL);
                            } else {
                                // A rejected result shows the error row and leaves the cache
                                // unchanged.
                                bookAdapter.setState(SimpleAdapterDecorator.STATE_ERROR);
                            }
                        });
                    }
                });
            }
        }
    }


    @Override
    protected int getLayoutResId() {
        // The layout must contain the three ids that RankingFragment_ViewBinding looks up.
        return R.layout.fragment_ranking;
    }
}
