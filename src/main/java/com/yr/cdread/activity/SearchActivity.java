/*
 * Runs a book search screen that swaps between five panels, showing one at a time: recommended
 * books, filtered search history, paged results, a guess-you-like grid for empty results, and a
 * network error view. setupViews reads intent extras and cached init data, builds each list
 * adapter over in-memory lists, and wires the input listeners. A one-shot layout listener then
 * either searches a passed-in keyword or shows recommendations. searchPage fetches ten books per
 * page on an IO thread, appends hits on the main thread, and records title keywords in a
 * newline-joined history string stored through AppContext.
 */
package com.yr.cdread.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coder.mario.android.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.adapter.GroupViewHolder;
import com.yr.corelib.text.SimpleTextWatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Intent extra keys read in setupViews: the type extra is read as an int and the keyword extra
     * as a string.
     */
    public static String searchTypeKey = "search_type";
    public static String searchKeywordKey = "search_keyword";

    // 搜索输入框
    @BindView(R.id.edit_search)
    EditText editSearch;

    // x，清除搜索框
    @BindView(R.id.img_delete)
    ImageView imgDelete;

    // 搜索结果列表
    @BindView(R.id.rv_search_books)
    RecyclerView rvSearchBooks;

    // 搜索历史列表
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;

    // 推荐小说列表
    @BindView(R.id.rv_recommend_books)
    RecyclerView rvRecommendBooks;

    // 猜你喜欢列表
    @BindView(R.id.rv_guess_like)
    RecyclerView rvGuessLikeList;

    // 猜你喜欢根视图
    @BindView(R.id.empty_scroll_view)
    NestedScrollView emptyScrollView;

    // 推荐小说根视图
    @BindView(R.id.layout_recommend)
    ViewGroup recommendLayout;

    // 搜索历史根视图
    @BindView(R.id.layout_search_history)
    ViewGroup searchHistoryLayout;

    // 网络错误视图
    @BindView(R.id.layout_network_error)
    ViewGroup networkErrorLayout;

    // 首次加载数据获得的对象，包含推荐小说列表等
    private InitDataResult initData;

    // 空结果推荐小说列表
    private final List<BookInfo> emptyRecommendBooks = new ArrayList<>();

    // 搜索推荐小说列表
    private final List<BookInfo> searchRecommendBooks = new ArrayList<>();

    /**
     * Full history, newest first, loaded from storage and extended by searchPage; filteredHistory
     * is derived from it.
     */
    private List<String> searchHistory = new ArrayList<>();

    /**
     * Results accumulated across every loaded page. Its size drives both the results adapter and
     * the next page number, so it must be cleared before a new keyword is searched.
     */
    private List<BookInfo> searchResults = new ArrayList<>();

    /**
     * Entries of searchHistory that contain the typed text, backing the history list; rebuilt on
     * every text change.
     */
    private List<String> filteredHistory = new ArrayList<>();

    /**
     * Hint keyword from init data, set only for title searches. The search button falls back to it
     * when the box is empty.
     */
    private String defaultKeyword;
    /**
     * Stays 1 when the intent has no type extra; only type 1 adds keywords to history and logs the
     * title-search event.
     */
    private int searchType = 1;

    /**
     * Single-method type so viewSwitcher can be written as a lambda.
     */
    @FunctionalInterface
    private interface ViewShower {
        void showOnly(View v);
    }

    // 只显示指定视图，其余隐藏
    private ViewShower viewSwitcher;

    /**
     * Main-thread handler, used only to delay the network error message in searchPage.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Order matters here. The intent keyword is put into the box before the text watcher is added,
     * so that initial text neither switches panels nor filters history. Each adapter is set before
     * the listeners that notify it are registered.
     */
    @Override
    protected void setupViews() {

        // 传递进来的搜索框关键词
        if (getIntent().hasExtra(searchKeywordKey) && !TextUtils.isEmpty(getIntent().getStringExtra(searchKeywordKey))) {
            editSearch.setText(getIntent().getStringExtra(searchKeywordKey));
        }

        // 获取初始化数据
        initData = AppContext.getInstance().getInitData();

        // 搜索推荐书籍
        if (initData != null && initData.getSearchRecommendList() != null && !initData.getSearchRecommendList().isEmpty()) {
            searchRecommendBooks.addAll(initData.getSearchRecommendList());
        }

        // 空结果推荐书籍
        if (initData != null && initData.getEmptyRecommendList() != null && !initData.getEmptyRecommendList().isEmpty()) {
            emptyRecommendBooks.addAll(initData.getEmptyRecommendList());
        }

        // 搜索类型：1.书名；其他为标签；
        if (getIntent().hasExtra(searchTypeKey)) {
            searchType = getIntent().getIntExtra(searchTypeKey, 1);
            if (searchType == 1) {
                // Without init data or a default keyword, defaultKeyword stays null and a search
                // with an empty box does nothing.
                if (initData != null && !TextUtils.isEmpty(initData.getDefaultSearchKeyword())) {
                    // 搜索框默认关键词
                    defaultKeyword = initData.getDefaultSearchKeyword();
                    editSearch.setHint(defaultKeyword);
                    MobclickAgent.onEvent(getApplicationContext(), "search_bar_recommend_keyword_show");
                } else {
                    editSearch.setHint("搜索书名或者作者");
                }
            } else {
                // 标签搜索
                editSearch.setHint("搜索标签");
            }
        }

        // 书名搜索统计
        if (searchType == 1) {
            MobclickAgent.onEvent(getApplicationContext(), "btn_search_num");
        }


        // 视图选择器
        View[] views = new View[]{rvSearchBooks, emptyScrollView, networkErrorLayout, searchHistoryLayout, recommendLayout};
        viewSwitcher = v -> {
            for (View view : views) {
                view.setVisibility(view == v ? View.VISIBLE : View.GONE);
            }
        };


        // 加载搜索历史记录
        searchHistory.clear();
        // filteredHistory starts as a full copy, so the history list shows everything before any
        // typing.
        searchHistory.addAll(loadSearchHistory());
        filteredHistory.clear();
        filteredHistory.addAll(searchHistory);


        // 返回按钮监听器
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // 清除搜索历史按钮监听器
        findViewById(R.id.iv_clear_history).setOnClickListener(v -> {
            // History is empty after clearing, so recommendations replace the history panel.
            clearHistory();
            viewSwitcher.showOnly(recommendLayout);
        });

        // 清除搜索框关键词
        imgDelete.setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "search_history_clear_click");
            clearSearchInput();
        });


        // 搜索按钮监听器
        findViewById(R.id.iv_search).setOnClickListener(v -> {
            // The typed keyword takes priority; when it is blank, the hint keyword is written into
            // the box and searched. Both branches clear previous results first because searchPage
            // appends. Writing into the box fires the text watcher, which shows history until the
            // response arrives. If both are empty, the click does nothing.
            String keyword = editSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchResults.clear();
                rvSearchBooks.getAdapter().notifyDataSetChanged();
                search(keyword);
                // Recorded on the shelf engine as soon as the request starts, separately from the
                // local history that searchPage keeps.
                EngineManager.getInstance().getShelfEngine().recordSearchKeyword(keyword);
            } else if (!TextUtils.isEmpty(defaultKeyword)) {
                searchResults.clear();
                rvSearchBooks.getAdapter().notifyDataSetChanged();
                editSearch.setText(defaultKeyword);
                search(defaultKeyword);
                MobclickAgent.onEvent(getApplicationContext(), "search_bar_recommend_keyword_search");
                EngineManager.getInstance().getShelfEngine().recordSearchKeyword(defaultKeyword);
            }
        });

        // 推荐小说
        rvRecommendBooks.setLayoutManager(new GridLayoutManager(this, 2));
        rvRecommendBooks.setAdapter(
                new GroupViewHolder.AdapterBuilder()
                        .setItemCount(searchRecommendBooks::size)
                        .setHolderCreator((parent, viewType) -> {
                            GroupViewHolder viewHolder = new GroupViewHolder(parent, R.layout.item_search_recommend);
                            TextView tvKeyword = viewHolder.itemView.findViewById(R.id.tv_keyword);
                            View ivIsHot = viewHolder.itemView.findViewById(R.id.iv_is_hot);
                            View ivIsNew = viewHolder.itemView.findViewById(R.id.iv_is_new);
                            View rightLine = viewHolder.itemView.findViewById(R.id.right_line);
                            View bottomLine = viewHolder.itemView.findViewById(R.id.bottom_line);
                            viewHolder.setBinder((holder, position) -> {
                                BookInfo info = searchRecommendBooks.get(position);
                                tvKeyword.setText(info.getName());
                                // A book flagged both hot and new shows only the new badge.
                                ivIsHot.setVisibility(info.isHot() && !info.isNew() ? View.VISIBLE : View.GONE);
                                ivIsNew.setVisibility(info.isNew() ? View.VISIBLE : View.GONE);
                                // 右侧划线
                                rightLine.setVisibility((position + 1) % 2 != 0 ? View.VISIBLE : View.INVISIBLE);
                                // 底部划线
                                bottomLine.setVisibility((position + 2 < searchRecommendBooks.size()) ? View.VISIBLE : View.INVISIBLE);
                                holder.itemView.setOnClickListener(v -> {
                                    MobclickAgent.onEvent(getApplicationContext(), "all_search_book_click");
                                    AppNavigator.openBookDetails(activity, info);
                                });
                            });
                            return viewHolder;
                        })
        );

        // 搜索历史，单行布局
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        rvSearchHistory.setAdapter(
                new GroupViewHolder.AdapterBuilder()
                        .setItemCount(filteredHistory::size)
                        .setHolderCreator((parent, viewType) -> {
                            GroupViewHolder viewHolder = new GroupViewHolder(parent, R.layout.layout_search_history_item);
                            TextView tvContent = viewHolder.itemView.findViewById(R.id.tv_content);
                            viewHolder.setBinder((holder, position) -> {
                                String hisKeyword = filteredHistory.get(position);
                                if (!TextUtils.isEmpty(hisKeyword)) {
                                    tvContent.setText(hisKeyword);
                                }
                                // The click searches the text shown in tvContent, not a value
                                // looked up by position. setText fires the watcher, and search
                                // restarts at page 1 on the emptied results.
                                holder.itemView.setOnClickListener(v -> {
                                    MobclickAgent.onEvent(getApplicationContext(), "search_history_item_click");
                                    searchResults.clear();
                                    rvSearchBooks.getAdapter().notifyDataSetChanged();
                                    editSearch.setText(tvContent.getText().toString());
                                    search(tvContent.getText().toString());
                                });
                            });
                            return viewHolder;
                        })
        );

        // 搜索结果
        rvSearchBooks.setLayoutManager(new LinearLayoutManager(this));
        rvSearchBooks.setItemAnimator(new DefaultItemAnimator());
        rvSearchBooks.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createBookHolder(parent, viewType);
            }

            @NonNull
            public BookInfoHolder createBookHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookInfoHolder(parent);
            }

            public void bindBookHolder(@NonNull BookInfoHolder holder, int position) {
                BookInfo info = searchResults.get(position);
                // Sets the from value to 305 on the shared BookInfo each time it is bound, before
                // the holder renders it.
                info.setFrom(305);
                holder.bind(info);
                holder.getItemView().setOnClickListener(v -> {
                    AppNavigator.openBookDetails(SearchActivity.this, info);
                });
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindBookHolder((BookInfoHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return searchResults.size();
            }
        });

        rvSearchBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has settled at the bottom and at least one full
                // page of ten is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                    if (searchResults.size() >= 10) {
                        // Next page index is size / 10, plus 1 when size is a multiple of ten,
                        // otherwise plus 2. With 20 results it requests page 3; with 25 it
                        // requests page 4. The keyword is read from the box at that moment, so
                        // text edited since the last search pages under the new text.
                        searchPage(editSearch.getText().toString(), searchResults.size() / 10 + (searchResults.size() % 10 == 0 ? 1 : 2));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            private boolean isAtBottom(RecyclerView recyclerView) {
                // At the bottom when visible extent plus scroll offset reaches the total range; a
                // list shorter than the screen always counts as at the bottom.
                return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
            }
        });

        // 猜你喜欢，以网格形式展示
        rvGuessLikeList.setLayoutManager(new GridLayoutManager(this, 3));

        rvGuessLikeList.setNestedScrollingEnabled(false);    //关闭嵌套滚动
        rvGuessLikeList.setFocusable(false); //不获取焦点
        rvGuessLikeList.setItemAnimator(new DefaultItemAnimator());

        rvGuessLikeList.setAdapter(
                new GroupViewHolder.AdapterBuilder()
                        .setHolderCreator((parent, viewType) -> {
                            GroupViewHolder viewHolder = new GroupViewHolder(parent, R.layout.qy_item_book_relate);
                            ImageView iv_book_edit_check = viewHolder.itemView.findViewById(R.id.book_edit_check_view);
                            TextView book_tag_view = viewHolder.itemView.findViewById(R.id.book_tag_view);
                            TextView book_author_view = viewHolder.itemView.findViewById(R.id.book_author_view);
                            ImageView book_cover_view = viewHolder.itemView.findViewById(R.id.book_cover_view);
                            TextView book_name_view = viewHolder.itemView.findViewById(R.id.book_name_view);
                            viewHolder.setBinder((holder, position) -> {

                                // 按屏幕宽度均分三列
                                int width2 = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 24.0F);
                                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                                // Each cell takes a third of the width left after 24dp, and its
                                // height is four thirds of that cell width plus 46dp. On a 1080px
                                // screen at density 3, width2 is 1008, so cells are 336px wide and
                                // 448 + 138 = 586px tall.
                                lp.width = width2 / 3;
                                lp.height = width2 * 4 / 9 + DisplayUtils.dpToPx(context, 46.0F);
                                holder.itemView.setLayoutParams(lp);

                                BookInfo info = emptyRecommendBooks.get(position);
                                iv_book_edit_check.setVisibility(View.GONE);
                                book_tag_view.setVisibility(View.GONE);
                                // Null or blank authors and names fall back to a placeholder;
                                // otherwise the trimmed value is used, and the author gets a
                                // suffix.
                                book_author_view.setText(String.format("%s", info.getAuthor() != null && info.getAuthor().trim().length() > 0 ? String.format("%s 著", info.getAuthor().trim()) : "未知"));
                                book_name_view.setText(info.getName() != null && info.getName().trim().length() > 0 ? info.getName().trim() : "未知");
                                // 小说缩略图
                                RequestOptions options = new RequestOptions().placeholder(R.drawable.qy_drawable_book_cover_loading).error(R.drawable.qy_img_book_cover_holder);
                                // Glide shows the loading drawable while fetching and the holder
                                // drawable if the load fails.
                                Glide.with(activity)
                                        .load(info.getCover())
                                        .apply(options)
                                        .into(book_cover_view);

                                // 打开书详情
                                holder.itemView.setOnClickListener(v -> {
                                    MobclickAgent.onEvent(getApplicationContext(), "search_guess_like_click");
                                    AppNavigator.openBookDetails(this, info);
                                });

                            });
                            return viewHolder;
                        }).setItemCount(emptyRecommendBooks::size)
        );

        // 搜索输入框文本变换监听器
        editSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change brings back the history panel, including setText calls from
                // the search paths. A search started alongside replaces the panel when its
                // response arrives.
                viewSwitcher.showOnly(searchHistoryLayout);
                String keyword = s.toString().trim();
                imgDelete.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                filteredHistory.clear();
                for (String fh : searchHistory) {
                    // Plain case-sensitive substring match; an empty keyword matches every entry
                    // and restores the full history.
                    if (fh.contains(keyword)) {
                        filteredHistory.add(fh);
                    }
                }
                rvSearchHistory.getAdapter().notifyDataSetChanged();
            }
        });

        // 监听enter输入
        editSearch.setOnEditorActionListener((v, actionId, event) -> event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        // 搜索框获得焦点
        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // An empty history falls back to the recommendations panel.
                viewSwitcher.showOnly(searchHistory.isEmpty() ? recommendLayout : searchHistoryLayout);
            }
        });

        // 页面布局完成后初始化
        editSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so this body runs only once, after the first layout pass,
                // when any intent keyword is already in the box.
                editSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 已有搜索关键词则直接搜索
                if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
                    search(editSearch.getText().toString());
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "all_search_book_show");
                    viewSwitcher.showOnly(recommendLayout);
                    rvRecommendBooks.requestFocus();
                }
            }
        });
    }

    private void clearSearchInput() {
        // setText("") fires the watcher, which shows history and restores the full filtered list.
        // The results are dropped so the next search starts from an empty list.
        editSearch.setText("");
        searchResults.clear();
        rvSearchBooks.getAdapter().notifyDataSetChanged();
        viewSwitcher.showOnly(searchHistoryLayout);
    }

    private void clearHistory() {
        // Persists the empty list, which stores an empty string, then empties the filtered list
        // shown.
        searchHistory.clear();
        saveSearchHistory(searchHistory);
        filteredHistory.clear();
        rvSearchHistory.getAdapter().notifyDataSetChanged();
    }

    /**
     * Starts a keyword at page 1. Callers clear searchResults beforehand because results are
     * appended.
     */
    private void search(String keyword) {
        searchPage(keyword, 1);
    }

    /**
     * Shows the loader, then requests pageIndex with a page size of ten for the trimmed keyword
     * and the current searchType, working on an IO thread and delivering on the main thread. The
     * history update at the end runs immediately, before any response, so a failed search is still
     * recorded.
     */
    private void searchPage(String keyword, int pageIndex) {
        String theKeyword = keyword.trim();
        showLoading();
        EngineManager.getInstance().getBookEngine()
                .searchBooks(theKeyword, searchType, pageIndex, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object result) {
                        // BaseObserver delivers an untyped object, which is cast to BaseResult
                        // here.
                        handleResult((BaseResult) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 审核开关以当前版本号开头时立即提示，否则延迟5秒提示
                        Runnable r = () -> {
                            ToastUtils.showCustom(activity, "网络异常，请检查接口");
                            // A failed first page shows the error panel; a failed later page keeps
                            // the loaded results visible.
                            viewSwitcher.showOnly(pageIndex == 1 ? networkErrorLayout : rvSearchBooks);
                            hideLoading();
                        };
                        String au = AppContext.getString2("cdread_audit_switch_key", "");
                        if (TextUtils.isEmpty(au) || !au.startsWith(String.valueOf(PackageUtils.getVersionCode(context)))) {
                            // The loading indicator stays up until r runs.
                            mainHandler.postDelayed(r, 5000L);
                        } else {
                            r.run();
                        }
                    }

                    public void handleResult(BaseResult<List<BookInfo>> result) {
                        hideLoading();
                        // A page counts as a hit only when the result exists, passes checkParams
                        // and holds at least one book.
                        if (result != null && result.checkParams() && result.getData() != null && result.getData().size() > 0) {
                            int oldLength = searchResults.size();
                            searchResults.addAll(result.getData());
                            viewSwitcher.showOnly(rvSearchBooks);
                            // Announces only the appended range, starting at the old size. With 10
                            // loaded and 10 more arriving, items 10 to 19 are inserted.
                            rvSearchBooks.getAdapter().notifyItemRangeInserted(oldLength, result.getData().size());
                            rvSearchBooks.requestFocus();
                        } else {
                            // An empty first page means no match at all; an empty later page means
                            // the list is exhausted.
                            if (pageIndex == 1) {
                                // 随机获取猜你喜欢书籍
                                if (initData != null) {
                                    emptyRecommendBooks.clear();
                                    // Refilled with a fresh random list on each empty search, so
                                    // the grid content can change between misses.
                                    emptyRecommendBooks.addAll(initData.getRamdomEmptyRecommendList());
                                    rvGuessLikeList.getAdapter().notifyDataSetChanged();
                                }
                                // 搜索不到书籍显示猜你喜欢
                                viewSwitcher.showOnly(emptyScrollView);
                                emptyScrollView.requestFocus();
                                MobclickAgent.onEvent(getApplicationContext(), "search_guess_like_show");
                            } else {
                                ToastUtils.showCustom(activity, "没有更多数据");
                                rvSearchBooks.requestFocus();
                            }
                        }
                    }
                });

        // Removes the last, oldest entry when ten or more are held, so the list holds ten after
        // the insert below. This removal happens even when no keyword is added, and the shortened
        // list is then saved only at the next insert.
        if (searchHistory.size() >= 10) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        // Only new keywords from title searches are added, at the front; a repeated keyword keeps
        // its old position.
        if (!searchHistory.contains(theKeyword) && searchType == 1) {
            searchHistory.add(0, theKeyword);
            saveSearchHistory(searchHistory);
        }

    }

    /**
     * Splits the newline-joined string written by saveSearchHistory back into entries and skips
     * blank ones; an empty stored value yields an empty list.
     */
    private static List<String> loadSearchHistory() {
        List<String> history = new ArrayList<>();
        String value = AppContext.getString2("search_history", "");
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.trim().split("\n");
            for (String his : array) {
                if (!TextUtils.isEmpty(his)) {
                    history.add(his);
                }
            }
        }
        return history;
    }

    /**
     * Appends a newline after each entry and then trims, which drops the final newline and
     * surrounding whitespace; an empty list stores an empty string.
     */
    private static void saveSearchHistory(List<String> history) {
        StringBuilder sbHistory = new StringBuilder();
        for (String his : history) {
            sbHistory.append(his).append('\n');
        }
        AppContext.saveString("search_history", sbHistory.toString().trim());
    }

}
