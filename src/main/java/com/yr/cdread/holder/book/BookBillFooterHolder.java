/*
 * Binds a book bill into a grid cell that shows the bill's first cover, its title and a count
 * label, using the base holder's inflation of the grid item layout.
 */
package com.yr.cdread.holder.book;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookBill;

public class BookBillFooterHolder extends BookBillItemHolder {
    protected final ImageView coverView;
    protected final TextView nameView;
    protected final TextView numView;

    public BookBillFooterHolder(@NonNull ViewGroup container) {
        super(container, R.layout.book_bill_grid_item);

        // The three views are looked up once here and reused on every bind.
        coverView = itemView.findViewById(R.id.iv_book_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        numView = itemView.findViewById(R.id.tv_book_num);
    }

    @Override
    public void bind(@NonNull BookBill bookBill) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.qy_drawable_book_cover_loading)
                .error(R.drawable.qy_img_book_cover_holder);
        // Only the first cover is loaded. With a null or empty list no load starts, and the image
        // view keeps whatever it already shows.
        if (bookBill.getCovers() != null && !bookBill.getCovers().isEmpty()) {
            Glide.with(coverView.getContext()).load(bookBill.getCovers().get(0)).apply(options).into(coverView);
        }
        numView.setText("99" + " 本");
        nameView.setText(bookBill.getTitle());
    }
}
