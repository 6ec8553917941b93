/*
 * Shows a book's bookmarks in a dialog pinned to the bottom of the screen. One bookMarks list
 * backs it, and the adapter reads that same list. loadBookMarks fills it from ReadPrefs in the
 * constructor and can be called again to refresh the rows and the empty label. Row taps map the
 * clicked position straight back into that list.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.adapter.BookmarkAdapter;
import com.yr.cdread.bean.BookMark;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.ReadPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the book's saved bookmarks and an "add bookmark" button; a tapped bookmark
 * goes to the mark click listener.
 */
public class BookMarkDialog extends Dialog {

    public interface MarkClickListener {
        void onMarkClick(BookMark bookMark);
    }

    private final BookInfo bookInfo;
    /**
     * Owned by the dialog and handed to the adapter, so it must be changed in place, never
     * replaced, for the adapter to see new marks.
     */
    private final List<BookMark> bookMarks = new ArrayList<>();
    private final BookmarkAdapter adapter;
    private final View rootView;
    private final TextView tvEmpty;
    private final TextView tvTitle;
    private MarkClickListener markClickListener;

    public BookMarkDialog(Activity activity, BookInfo bookInfo) {
        super(activity, R.style.dialog_bottom);
        this.bookInfo = bookInfo;
        setContentView(R.layout.dialog_book_mark);
        Window window = getWindow();
        // getWindow can return null, so the bottom gravity, animation and full-width layout are
        // only applied when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        rootView = findViewById(R.id.layout_book_mark);
        tvEmpty = findViewById(R.id.tv_mark_empty);
        tvTitle = findViewById(R.id.tv_mark_title);
        ListView listView = findViewById(R.id.lv_book_mark);
        adapter = new BookmarkAdapter(activity, bookMarks);
        listView.setAdapter(adapter);
        // position indexes bookMarks directly because the adapter was built on that same list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (markClickListener != null) {
                markClickListener.onMarkClick(bookMarks.get(position));
            }
        });
        // Runs after the adapter exists, since loadBookMarks notifies it.
        loadBookMarks();
    }

    public void setMarkClickListener(MarkClickListener listener) {
        this.markClickListener = listener;
    }

    public void setAddMarkListener(View.OnClickListener listener) {
        // The click action is the caller's; the dialog neither saves a mark nor reloads the list
        // itself.
        findViewById(R.id.tv_add_mark).setOnClickListener(listener);
    }

    /**
     * Reads the book's bookmarks again from the reading preferences.
     */
    public void loadBookMarks() {
        // Clearing first keeps a second call from appending the same marks again.
        bookMarks.clear();
        List<BookMark> saved = ReadPrefs.getInstance().getBookMarks(bookInfo.getId());
        // A null result from ReadPrefs is treated as no bookmarks.
        if (saved != null) {
            bookMarks.addAll(saved);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(bookMarks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setNightMode(boolean night) {
        rootView.setBackgroundColor(getContext().getResources().getColor(night ? R.color.background_color_night : R.color.card_bg));
        tvTitle.setTextColor(getContext().getResources().getColor(night ? R.color.read_font_4 : R.color.text_main));
        // The adapter is given a color resource id, not a resolved color, and needs the notify
        // below to redraw its rows.
        adapter.setMarkColor(night ? R.color.read_font_4 : R.color.color_22);
        adapter.notifyDataSetChanged();
    }
}
