/*
 * Binds a BookInfo into a vertical list row. The style chosen at construction decides, in one
 * branch at the top of bind, which price, free-chapter, author and type views are visible. The
 * rest of bind then fills text, prices and the cover. Because mStyle is final, a holder always
 * takes the same branch, so a view its style hides is never needed again by that holder.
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

public class BookInfoHolder extends BookItemHolder {
    /**
     * One set of cover options per holder, reused for every bind.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.qy_drawable_book_cover_loading)
            .error(R.drawable.qy_img_book_cover_holder);
    protected ImageView coverView;
    protected TextView nameView;
    protected TextView authorView;
    protected TextView descView;
    protected TextView tagView;
    protected TextView freeChapterView;
    protected TextView priceView;
    protected TextView srcPriceView;
    protected TextView wordNumView;
    protected final ImageView orderTagView;
    protected final TextView typeView;
    protected final TextView srcTypeView;

    /**
     * Bind handles styles 1, 2 and 11. Any other value, including the 0 passed by the one-argument
     * constructor, shows no price or free-chapter views.
     */
    public BookInfoHolder(ViewGroup container, int style) {
        super(LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_book_vertical_item, container, false),
                style);
        coverView = itemView.findViewById(R.id.img_book_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_author_name);
        descView = itemView.findViewById(R.id.tv_book_desc);
        tagView = itemView.findViewById(R.id.tv_book_tag);
        priceView = itemView.findViewById(R.id.tv_book_price);
        srcPriceView = itemView.findViewById(R.id.tv_book_src_price);
        freeChapterView = itemView.findViewById(R.id.tv_book_free_chapter);
        wordNumView = itemView.findViewById(R.id.tv_word_num);
        orderTagView = itemView.findViewById(R.id.iv_order_tag);
        typeView = itemView.findViewById(R.id.tv_book_type);
        srcTypeView = itemView.findViewById(R.id.tv_book_src_type);
    }

    public BookInfoHolder(ViewGroup container) {
        this(container, 0);
    }

    /**
     * The rank medal of the row (iv_order_tag); the ranking list shows it on its top rows.
     */
    public ImageView getRankIconView() {
        return orderTagView;
    }

    @Override
    public void bind(@NonNull BookInfo bookInfo) {
        // Visibility is set on every bind because recycled rows keep whatever the previous book
        // left.
        if (mStyle == 2) {
            freeChapterView.setVisibility(View.VISIBLE);
            srcPriceView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else if (mStyle == 1) {
            freeChapterView.setVisibility(View.GONE);
            srcPriceView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
        } else if (mStyle == 11) {
            freeChapterView.setVisibility(View.GONE);
            srcPriceView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
            srcTypeView.setVisibility(View.VISIBLE);
            typeView.setVisibility(View.VISIBLE);
            // The checks run in this order, so a book matching both 4 and 2 shows "VIP", and a
            // book matching none hides the label.
            if (bookInfo.isTypeOf(4)) {
                srcTypeView.setText("VIP");
            } else if (bookInfo.isTypeOf(2)) {
                srcTypeView.setText("章节购买");
            } else if (bookInfo.isTypeOf(3)) {
                // Here the pay price is shown as stored, without the integer cast used further
                // down, so "12.8" reads "12.8元".
                srcTypeView.setText(bookInfo.getPayPrice()+"元");
            } else {
                srcTypeView.setVisibility(View.GONE);
            }
            srcTypeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            freeChapterView.setVisibility(View.GONE);
            srcPriceView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }
        // These null checks allow layouts without the ids, since findViewById returns null for an
        // id that is absent.
        if (nameView != null) {
            nameView.setText(bookInfo.getName());
        }
        if (authorView != null) {
            authorView.setText(bookInfo.getAuthor() + " 著");
        }
        if (descView != null) {
            descView.setText(bookInfo.getDescription());
        }
        if (tagView != null) {
            // A null or empty type hides the tag instead of showing a blank label.
            if (!TextUtils.isEmpty(bookInfo.getType())) {
                tagView.setText(bookInfo.getType());
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
        if (coverView != null) {
            // A context given through setContext takes priority for Glide. Without one, the cover
            // view's own context is used.
            Context context = getContext2() == null ? coverView.getContext() : getContext2();
            Glide.with(context)
                    .load(bookInfo.getCover()).apply(requestOptions).into(coverView);
        }
        // For 5 free chapters the text is "免费5章". This branch only sets the text, so whether it
        // shows still depends on the style branch above; zero or less always hides it.
        if (bookInfo.getChapterFreeNum() > 0) {
            freeChapterView.setText("免费"+bookInfo.getChapterFreeNum()+"章");
        } else {
            freeChapterView.setVisibility(View.GONE);
        }
        String priceTxt = bookInfo.getPayPrice();
        // The price is shown only when both prices are non-empty, otherwise it is cleared. Parsing throws
        // NumberFormatException on non-numeric text, and the cast truncates, so 12.8 shows "12元".
        if (!TextUtils.isEmpty(priceTxt) && !TextUtils.isEmpty(bookInfo.getPayFakerPrice())) {
            float price = Float.parseFloat(priceTxt);
            priceView.setText(((int)price)+"元");
        } else {
            priceView.setText("");
        }
        // The original price is handled the same way: "25.0" shows "25元" drawn with a
        // strike-through, and an empty value clears the text.
        priceTxt = bookInfo.getPayFakerPrice();
        if (!TextUtils.isEmpty(priceTxt) && !TextUtils.isEmpty(bookInfo.getPayFakerPrice())) {
            float price = Float.parseFloat(priceTxt);
            srcPriceView.setText(((int)price)+"元");
            srcPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            srcPriceView.setText("");
        }
        // The word count is cleared, not left alone, so a reused row drops the previous book's
        // value.
        if (!TextUtils.isEmpty(bookInfo.getWords())) {
            wordNumView.setText(bookInfo.getWords());
        } else {
            wordNumView.setText("");
        }
    }

    /**
     * Returns the same view as getRankIconView.
     */
    public ImageView getOrderTagView() {
        return orderTagView;
    }
}
