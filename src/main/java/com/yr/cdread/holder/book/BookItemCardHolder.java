/*
 * Binds a BookInfo into a horizontal card with cover, name, prices and author. The style fixed at
 * construction chooses among three cases: plain cards, priced cards (styles 1 and 11), and style
 * 11 on its own. Style 11 first fills the prices like the others, then overwrites them: the
 * original-price view gets a type label and the current-price view the fixed text "限免".
 */
package com.yr.cdread.holder.book;

import android.content.Context;
import android.graphics.Paint;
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

public class BookItemCardHolder extends BookItemHolder {
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.qy_drawable_book_cover_loading)
            .error(R.drawable.qy_img_book_cover_holder);
    protected ImageView coverView;
    protected TextView nameView;
    protected TextView priceView;
    protected TextView srcPriceView;
    protected TextView heatView;
    protected TextView authorView;

    public BookItemCardHolder(@NonNull ViewGroup container, int style) {
        super(LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_book_horizontal_item, container, false),
                style);
        coverView = itemView.findViewById(R.id.book_cover_view);
        nameView = itemView.findViewById(R.id.book_name_view);
        priceView = itemView.findViewById(R.id.tv_book_price);
        srcPriceView = itemView.findViewById(R.id.tv_book_src_price);
        heatView = itemView.findViewById(R.id.tv_heat);
        authorView = itemView.findViewById(R.id.tv_author_name);
    }

    public BookItemCardHolder(@NonNull ViewGroup container) {
        this(container, 0);
    }

    @Override
    public void bind(@NonNull BookInfo bookInfo) {
        // Both price views show for styles 1 and 11 and are hidden otherwise. This runs on every
        // bind, which also makes the original-price view visible again after style 11 hid it for
        // an unlabelled book.
        if (mStyle == 1
                || mStyle == 11) {
            srcPriceView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
        } else {
            srcPriceView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }
        if (nameView != null) {
            nameView.setText(bookInfo.getName());
        }
        if (coverView != null) {
            Context context = getContext2() == null ? coverView.getContext() : getContext2();
            Glide.with(context)
                    .load(bookInfo.getCover()).apply(requestOptions).into(coverView);
        }
        // Clearing first means a book without prices leaves both views blank instead of showing
        // the previous book's prices.
        priceView.setText("");
        srcPriceView.setText("");
        String priceTxt = bookInfo.getPayPrice();
        // Both parsed prices are truncated by the int cast, so "9.9" shows "9元". Non-numeric text
        // makes parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(priceTxt) && !TextUtils.isEmpty(bookInfo.getPayFakerPrice())) {
            float price = Float.parseFloat(priceTxt);
            priceView.setText(((int)price)+"元");
        }
        priceTxt = bookInfo.getPayFakerPrice();
        if (!TextUtils.isEmpty(priceTxt) && !TextUtils.isEmpty(bookInfo.getPayFakerPrice())) {
            float price = Float.parseFloat(priceTxt);
            srcPriceView.setText(((int)price)+"元");
            srcPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (mStyle == 11) {
            authorView.setVisibility(View.GONE);
            // The checks run in the order 4, 2, 3, so "VIP" wins when several match. With none,
            // the original-price view is hidden.
            if (bookInfo.isTypeOf(4)) {
                srcPriceView.setText("VIP");
            } else if (bookInfo.isTypeOf(2)) {
                srcPriceView.setText("章节购买");
            } else if (bookInfo.isTypeOf(3)) {
                srcPriceView.setText(bookInfo.getPayPrice()+"元");
            } else {
                srcPriceView.setVisibility(View.GONE);
            }
            priceView.setText("限免");
        } else {
            // The author view is shown again here because style 11 hides it. An empty author
            // clears the text.
            authorView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bookInfo.getAuthor())) {
                authorView.setText(bookInfo.getAuthor()+" 著");
            } else {
                authorView.setText("");
            }
        }
    }
}
