/*
 * Shows one author's name, word count, book count and books. launch passes the author id as an
 * intent extra, and initViews reads it and sets up a vertical list backed by bookList. After the
 * list's first layout pass, initViews requests the author details on an IO thread and handles the
 * result on the main thread. A valid response fills the header texts, replaces the list when it
 * has books and hides the loading, empty and error layouts. A failed or invalid response hides
 * loading and shows the error layout and a message. Both retry buttons show loading again and
 * repeat the request.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.AuthorInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AuthorDetailActivity extends BaseActivity {
    /**
     * The intent extra key used by both launch and initViews; the id only arrives if both use the
     * same key.
     */
    private static final String KEY_AUTHOR_ID = "ada:id:key";


    public static void launch(Activity activity, String id) {
        Intent launcher = new Intent(activity, AuthorDetailActivity.class);
        launcher.putExtra(KEY_AUTHOR_ID, id);
        activity.startActivity(launcher);
    }

    @BindView(R.id.rv_author_books)
    RecyclerView rvAuthorBooks;
    @BindView(R.id.layout_loading)
    ViewGroup loadingLayout;
    @BindView(R.id.iv_loading)
    ImageView ivLoadingImage;
    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;
    @BindView(R.id.layout_network_error)
    ViewGroup errorLayout;
    @BindView(R.id.tv_author_name)
    TextView tvAuthorName;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.tv_book_num)
    TextView tvBookNum;

    private String authorId;
    private AuthorInfo authorInfo;
    /**
     * Owned by the activity and read by the adapter by position, so it is only changed by clear
     * and addAll followed by notifyDataSetChanged.
     */
    private final List<BookInfo> bookList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_author_detail;
    }

    @Override
    protected void initViews() {
        authorId = getIntent().getStringExtra(KEY_AUTHOR_ID);
        rvAuthorBooks.setNestedScrollingEnabled(false);
        rvAuthorBooks.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvAuthorBooks.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createBookHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast holds because createBookHolder returns a BookInfoHolder, a
                // BookItemHolder, for every view type.
                bindBookHolder((BookItemHolder) holder, position);
            }

            @NonNull
            public BookItemHolder createBookHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookInfoHolder(parent);
            }

            public void bindBookHolder(@NonNull BookItemHolder holder, int position) {
                BookInfo bookInfo = bookList.get(position);
                holder.bind(bookInfo);
                // The listener captures this position's book, so a recycled holder gets a fresh
                // listener on every bind.
                holder.itemView.setOnClickListener(view -> AppNavigator.openBookDetails(mContext, bookInfo));
            }

            @Override
            public int getItemCount() {
                return bookList.size();
            }
        });
        rvAuthorBooks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the request is made once, not on every later layout pass.
                rvAuthorBooks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadAuthorDetail();
            }
        });
    }

    /**
     * Shared by the retry buttons on both the error and the empty layout.
     */
    @OnClick({R.id.tv_error_try_again, R.id.tv_empty_try_again})
    void onTryArainClicked() {
        loadingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable)ivLoadingImage.getDrawable()).start();
        loadAuthorDetail();
    }

    @OnClick(R.id.img_back)
    void onBackClick() {
        finish();
    }

    private void loadAuthorDetail() {
        // The request runs on an IO thread, and results and errors arrive on the main thread,
        // where the views may be changed.
        EngineManager.getInstance().getBookEngine()
                .getAuthorDetail(authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object result) {
                        // The result arrives untyped; onResult treats its data as AuthorInfo.
                        onResult((BaseResult) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error, a message is shown, loading is hidden and the error
                        // layout is shown with its retry button.
                        showMessage(mContext, "获取作者详情失败，请稍后再试");
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    public void onResult(BaseResult<AuthorInfo> intro) {
                        // A null result, a failed checkParams or null data counts as failure. The
                        // message is the result's own msg when present, and the fixed text when
                        // the result is null or its msg is empty.
                        if (intro == null || !intro.checkParams() || intro.getData() == null) {
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            ToastUtils.showCustom(mContext, intro == null || TextUtils.isEmpty(intro.getMsg()) ? "获取作者详情失败，请稍后再试" : intro.getMsg());
                            return;
                        }
                        authorInfo = intro.getData();
                        tvAuthorName.setText(authorInfo.getName());
                        tvWordNum.setText(authorInfo.getWordCount());
                        tvBookNum.setText(authorInfo.getBookCount());
                        // A null or empty book list leaves bookList as it was, so on a first load
                        // the list stays empty.
                        if (authorInfo.getBookList() != null && !authorInfo.getBookList().isEmpty()) {
                            bookList.clear();
                            bookList.addAll(authorInfo.getBookList());
                            rvAuthorBooks.getAdapter().notifyDataSetChanged();
                        }
                        // Runs on every valid response, whether or not books were added, so the
                        // empty layout stays hidden even with no books.
                        hideViews(errorLayout, emptyLayout, loadingLayout);
                    }
                });
    }
}
