/*
 * Binds a book bill into a vertical row with title, description, a count line and up to three
 * cover thumbnails. The constructor looks up the views once. Bind fills the text first, then walks
 * the three cover slots and hides any slot the bill has no cover for, so a recycled row never
 * shows another bill's images.
 */
package com.yr.cdread.holder.book;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookBill;

public class BookBillHolder extends BookBillItemHolder {
    protected final TextView nameView;
    protected final TextView descView;
    protected final TextView countView;
    protected final ImageView[] coverViews;

    public BookBillHolder(@NonNull ViewGroup container) {
        super(container, R.layout.book_bill_vertical_item);

        nameView = itemView.findViewById(R.id.tv_book_bill_name);
        descView = itemView.findViewById(R.id.tv_book_bill_desc);
        countView = itemView.findViewById(R.id.tv_book_bill_nums);
        // Slot order matches cover list order: index 0 gets the first cover.
        coverViews = new ImageView[] {
                (ImageView) itemView.findViewById(R.id.iv_book_cover1),
                (ImageView) itemView.findViewById(R.id.iv_book_cover2),
                (ImageView) itemView.findViewById(R.id.iv_book_cover3)
                };
    }

    @NonNull
    @Override
    public void bind(@NonNull BookBill bookBill) {
        // For 12 books and 3 collections this reads "12本 · 3收藏".
        countView.setText(bookBill.getBookCount() + "本 · "+ bookBill.getCollectCount() +"收藏");
        descView.setText(bookBill.getDesc());
        nameView.setText(bookBill.getTitle());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.qy_drawable_book_cover_loading)
                .error(R.drawable.qy_img_book_cover_holder);
        for (int i = 0; i < 3; i++) {
            // With two covers, slots 0 and 1 load and slot 2 is hidden, and a null list hides all
            // three. Visibility is set both ways because the row may be reused after showing a
            // bill with more covers.
            if (bookBill.getCovers() == null || bookBill.getCovers().size() <= i) {
                coverViews[i].setVisibility(View.GONE);
            } else {
                coverViews[i].setVisibility(View.VISIBLE);
                Glide.with(coverViews[i].getContext()).load(bookBill.getCovers().get(i)).apply(options).into(coverViews[i]);
            }
        }
    }
}
