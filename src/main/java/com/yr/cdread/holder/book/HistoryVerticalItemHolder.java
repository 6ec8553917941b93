/*
 * Binds a reading-history entry into a vertical row: name, author, cover, reading progress and a
 * relative last-read time. Progress and time both come from the ReadHistory attached to the
 * BookInfo. Each falls back to "未读" when that history is absent or holds no positive value.
 */
package com.yr.cdread.holder.book;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.ReadHistory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HistoryVerticalItemHolder extends BookItemHolder {
    protected TextView nameView;
    protected TextView authorView;
    protected ImageView coverView;
    protected TextView progressView;
    protected TextView lastReadTimeView;

    public HistoryVerticalItemHolder(ViewGroup container) {
        super(LayoutInflater.from((container).getContext())
                .inflate(R.layout.item_history_vertical, container, false), 0);
        coverView = itemView.findViewById(R.id.img_book_cover);
        lastReadTimeView = itemView.findViewById(R.id.tv_last_read_time);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_author_name);
        progressView = itemView.findViewById(R.id.tv_read_progress);
    }

    @Override
    public void bind(@NonNull BookInfo bookInfo) {
        // Guards against a null book even though the parameter is marked non-null, and leaves the
        // row untouched in that case.
        if (bookInfo == null) {
            return;
        }
        nameView.setText(bookInfo.getName());
        if (TextUtils.isEmpty(bookInfo.getAuthor())) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(bookInfo.getAuthor() + " 著");
        }
        // A book whose type equals the local_file string resource gets a bundled cover instead of
        // a network load.
        if (getItemView().getContext().getString(R.string.local_file).equals(bookInfo.getType())) {
            coverView.setImageResource(R.drawable.local_file_cover);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.qy_drawable_book_cover_loading)
                    .error(R.drawable.qy_img_book_cover_holder);
            Glide.with(coverView.getContext()).load(bookInfo.getCover()).apply(options).into(coverView);
        }
        ReadHistory readHistory = bookInfo.getReadHistory();
        String progressTxt = "";
        // A progress of 0.456 formats as "45.6" under "##0.0", so the text is "已阅读45.6% " followed
        // by the last chapter name. A progress of zero or less shows "未读".
        if (readHistory != null && readHistory.getReadProgressF() > 0) {
            DecimalFormat format = new DecimalFormat("##0.0");
            progressTxt = "已阅读" + format.format(readHistory.getReadProgressF() * 100)
                    + "% " + readHistory.getLastChapterName();
        } else {
            progressTxt = "未读";
        }
        progressView.setText(progressTxt);
        long currentTime = System.currentTimeMillis();
        String lastReadTime = "";
        // Less than one hour shows "刚刚", and that also covers a time in the future, since the
        // difference is then negative. From one hour to under twelve shows whole hours, truncated,
        // so 3.5 hours gives "3小时前".
        if (readHistory != null && readHistory.getTime() > 0) {
            if (currentTime - readHistory.getTime() < 1000*60*60) {
                lastReadTime = "刚刚";
            } else if (currentTime - readHistory.getTime() >= 1000*60*60 && currentTime - readHistory.getTime() < 1000*60*60*12) {
                lastReadTime = (currentTime - readHistory.getTime())/(1000*60*60) + "小时前";
            } else {
                // Twelve hours or more shows a date, formatted from the last-read time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                lastReadTime = sdf.format(readHistory.getTime());
            }
        } else {
            lastReadTime = "未读";
        }
        lastReadTimeView.setText(lastReadTime);
    }
}
