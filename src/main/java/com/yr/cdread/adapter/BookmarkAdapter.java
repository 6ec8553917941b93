/*
 * Renders each bookmark as one list row: a numbered title prefix drawn in the mark color, followed
 * by the bookmark description with ideographic spaces, ASCII spaces and newlines removed. The
 * color is stored as a resource id and resolved each time a row is converted, so setMarkColor
 * affects only rows converted afterwards.
 */
package com.yr.cdread.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.BookMark;

import java.util.List;

/**
 * 类介绍:书签适配器
 */

public class BookmarkAdapter  extends com.yuyh.easyadapter.abslistview.EasyLVAdapter<BookMark> {

    /**
     * A color resource id rather than a color value; convert resolves it through ContextCompat.
     */
    private int markColor = R.color.color_22;

    public BookmarkAdapter(Context context, List<BookMark> data) {
        super(context, data, R.layout.item_read_mark);
    }

    @Override
    public void convert(com.yuyh.easyadapter.abslistview.EasyLVHolder holder, int position, BookMark bookMark) {
        TextView tvMarkItem = (TextView) holder.getView(R.id.tvMarkItem);
        // Numbering is 1-based: position 0 with title "A" gives "1. A: ".
        SpannableString spannableString = new SpannableString(position + 1 + ". " + bookMark.title + ": ");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, markColor));
        // The exclusive end keeps the description appended below out of the colored span.
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMarkItem.setText(spannableString);
        // A null description leaves the row as the colored prefix only.
        if(bookMark.desc!=null)
            tvMarkItem.append(bookMark.desc.replaceAll("\u3000","").replaceAll(" ","").replaceAll("\n",""));
    }

    /**
     * 书签颜色设置
     */
    public void setMarkColor(int color) {
        // Does not refresh the list; rows already shown keep their old color until rebound.
        this.markColor=color;
    }
}
