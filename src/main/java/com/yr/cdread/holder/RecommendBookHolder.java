/*
 * Scrolls through recommended book names one at a time in a single TextView, like a vertical
 * ticker. Each name waits 5 seconds, slides up 20dp in 500ms, and is then replaced by the next
 * name sliding in from 20dp below. The end of each animation starts the next step, so the loop
 * runs by itself once startScroll is called. setBooks may replace the list while the loop runs,
 * and index wraps to 0 when it falls past the end.
 */
package com.yr.cdread.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.utils.DensityUtils;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 每日推荐
 */
public class RecommendBookHolder extends GroupViewHolder {

    private final List<BookInfo> books = new ArrayList<>();
    protected final TextView tvBookName;
    private int index = 0;
    /**
     * Once set, this flag is never cleared, so only the first startScroll call starts a loop.
     */
    private boolean isStarted = false;

    public RecommendBookHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.holder_daily_recommend_book);
        tvBookName = itemView.findViewById(R.id.tv_book_name);
    }

    /**
     * A null or empty list is ignored and the current books are kept.
     */
    public void setBooks(@Nullable List<BookInfo> books) {
        if (!CollectionUtils.isEmpty(books)) {
            this.books.clear();
            this.books.addAll(books);
        }
    }

    public synchronized void startScroll() {
        if (!isStarted) {
            isStarted = true;
            this.scrollNext();
        }
    }

    // 书名上移滚出后换成下一本，再从下方滚入，循环往复
    private void scrollNext() {
        // With no books, the loop stops here, and it does not restart later because isStarted
        // stays true.
        if(books.isEmpty()){
            return;
        }
        // Catches an index left out of range after setBooks gave a shorter list.
        if(index >= books.size()) {
            index = 0;
        }
        BookInfo book = books.get(index);
        tvBookName.setText(book.getName());
        // The view is reset to its resting place, since the previous cycle may have left it moved.
        tvBookName.setTranslationY(0F);
        tvBookName.animate().translationY(-DensityUtils.dp2px(tvBookName.getContext(), 20F)).setDuration(500L).setStartDelay(5000L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                // The index wraps after the last book. With 3 books, index 2 goes back to 0.
                index = index < books.size() - 1 ? index + 1 : 0;
                tvBookName.setText(books.get(index).getName());
                tvBookName.setTranslationY(DensityUtils.dp2px(tvBookName.getContext(), 20F));
                // The start delay is set back to 0 because the view's animator keeps settings
                // between animate() calls, so it would otherwise reuse the 5000ms delay.
                tvBookName.animate().translationY(0F).setDuration(500L).setStartDelay(0L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        scrollNext();
                    }
                });
            }
        });
    }
}
