/*
 * Binds a limited-time book row: cover, name, description, tag, word count and a crossed-out type
 * label. When the book carries a plan status, it also fills a sales progress bar, its percentage
 * and the duration text. It always loads the cover with the cover view's own context and never
 * reads a context set through setContext. The rush button is only looked up and handed out; bind
 * never touches it.
 */
package com.yr.cdread.holder.book;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;

public class BookViewHolder extends BookItemHolder {
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.qy_drawable_book_cover_loading)
            .error(R.drawable.qy_img_book_cover_holder);
    protected final ImageView coverView;
    protected final TextView nameView;
    protected final TextView tagView;
    protected final TextView wordNumView;
    protected final TextView descView;
    protected final TextView limitDescView;
    protected final TextView srcTypeView;
    protected final ProgressBar progressBar;
    protected final TextView progressView;
    protected final TextView rushButtonView;

    public BookViewHolder(ViewGroup container, int style) {
        super(LayoutInflater.from(container.getContext())
                .inflate(R.layout.book_limit_vertical_item, container, false),
                style);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        tagView = itemView.findViewById(R.id.tv_book_tag);
        wordNumView = itemView.findViewById(R.id.tv_word_num);
        descView = itemView.findViewById(R.id.tv_book_desc);
        limitDescView = itemView.findViewById(R.id.tv_limit_desc);
        srcTypeView = itemView.findViewById(R.id.tv_book_src_type);

        progressBar = itemView.findViewById(R.id.pb_limit_progress);
        progressView = itemView.findViewById(R.id.tv_progress);
        rushButtonView = itemView.findViewById(R.id.tv_rush_btn);
    }

    public BookViewHolder(ViewGroup container) {
        this(container, 0);
    }

    @Override
    public void bind(@NonNull BookInfo bookInfo) {
        Context context = coverView.getContext();

        Glide.with(context)
                .load(bookInfo.getCover()).apply(requestOptions).into(coverView);
        nameView.setText(bookInfo.getName());
        descView.setText(bookInfo.getDescription());
        tagView.setText(bookInfo.getType());
        wordNumView.setText(bookInfo.getWords());

        // Made visible on each bind because the else branch below may have hidden it for a
        // previous book.
        srcTypeView.setVisibility(View.VISIBLE);
        // The order is 4, 2, 3, so "VIP" wins when several types match.
        if (bookInfo.isTypeOf(4)) {
            srcTypeView.setText("VIP");
        } else if (bookInfo.isTypeOf(2)) {
            srcTypeView.setText("章节购买");
        } else if (bookInfo.isTypeOf(3)) {
            srcTypeView.setText(bookInfo.getPayPrice()+"元");
        } else {
            srcTypeView.setVisibility(View.GONE);
        }
        srcTypeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Without a plan status, the bar, the percentage and the duration text keep their previous
        // values.
        if (bookInfo.getPlanStatus() != null) {
            int max = bookInfo.getPlanStatus().getStockCountInInt();
            int progress = bookInfo.getPlanStatus().getSaleCountInInt();
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // The percentage uses integer division: 50 sold of 200 gives 50*100/200 = 25, shown as
            // "已抢25%", and 1 of 3 gives 33. A stock of zero or less skips the division, which
            // would throw on zero.
            if (max > 0) {
                progressView.setText("已抢" + (progress*100/max) +"%");
            } else {
                progressView.setText("已抢0%");
            }
            // For 24 hours this reads "限免24小时".
            limitDescView.setText("限免"+bookInfo.getPlanStatus().getHours()+"小时");
        }
    }

    /**
     * Returns the rush button view so code outside the holder can reach it.
     */
    public TextView getRushButton() {
        return rushButtonView;
    }
}
