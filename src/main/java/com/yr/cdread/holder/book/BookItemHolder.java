/*
 * Base holder for BookInfo rows. It stores the style number subclasses branch on, and an optional
 * context that some subclasses prefer over the view's own when loading covers.
 */
package com.yr.cdread.holder.book;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yr.cdread.bean.data.BookInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BookItemHolder extends RecyclerView.ViewHolder {
    /**
     * Marker annotations with no members, kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    /**
     * Fixed at construction. Subclasses compare it with values such as 1, 2 and 11.
     */
    protected final int mStyle;
    protected Context mContext;

    /**
     * Null until setContext is called, so callers need another context to fall back on.
     */
    @Nullable
    public Context getContext2() {
        return mContext;
    }

    public void setContext(@NonNull Context context) {
        this.mContext = context;
    }

    public BookItemHolder(View itemView, int style) {
        super(itemView);
        this.mStyle = style;
    }

    public View getItemView() {
        return itemView;
    }

    public abstract void bind(@NonNull BookInfo bookInfo);
}
