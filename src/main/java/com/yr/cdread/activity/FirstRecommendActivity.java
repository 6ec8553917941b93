/*
 * Shows a three-column grid of the books passed in the intent under EXTRA_BOOKS, and tapping a
 * book opens its details. The back icon, the system back key and the enter button all go through
 * leave. When this activity is the task root, leave opens the blank page itself. Otherwise, only
 * the enter button sets RESULT_OK before finishing, so the caller can tell the two exits apart.
 */
package com.yr.cdread.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.holder.book.BookItemCardHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.navigation.AppNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide books of a first run. A book opens its details; leaving goes on to the main screen,
 * which is either opened here (the launch screens have closed) or told to show the mall.
 */
public class FirstRecommendActivity extends BaseActivity {

    public static final String EXTRA_BOOKS = "first_recommend_books";

    /**
     * The adapter reads this list directly; it is filled once in initViews, before the adapter is
     * attached, so the first layout already has the right count.
     */
    private final List<BookInfo> books = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_recommend;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        // A missing extra leaves the grid empty, but both buttons still lead on.
        List<BookInfo> extra = (List<BookInfo>) getIntent().getSerializableExtra(EXTRA_BOOKS);
        if (extra != null) {
            books.addAll(extra);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> leave(false));
        findViewById(R.id.tv_enter).setOnClickListener(v -> leave(true));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<BookItemHolder>() {
            @NonNull
            @Override
            public BookItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookItemCardHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull BookItemHolder holder, int position) {
                BookInfo book = books.get(position);
                holder.bind(book);
                // The listener captures the book bound at this position, and a later rebind of the
                // holder replaces it.
                holder.itemView.setOnClickListener(v -> AppNavigator.openBookDetails(context, book));
            }

            @Override
            public int getItemCount() {
                return books.size();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overridden so that the system back key follows the same route as the back icon,
        // including opening the blank page when this is the root.
        leave(false);
    }

    /**
     * Opened from another screen, the enter button sets RESULT_OK and the back paths set no
     * result, so the caller sees RESULT_CANCELED. As task root, the blank page opens and toMall is
     * not consulted.
     */
    private void leave(boolean toMall) {
        if (isTaskRoot()) {
            AppNavigator.openBlankPage(this);
        } else if (toMall) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
