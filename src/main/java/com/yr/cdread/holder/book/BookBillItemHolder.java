/*
 * Abstract base for book bill rows: subclasses pass their layout resource to the parent holder and
 * fill their views from a BookBill in bind.
 */
package com.yr.cdread.holder.book;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.yr.cdread.bean.data.BookBill;
import com.yr.corelib.holder.GroupViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BookBillItemHolder extends GroupViewHolder {

    /**
     * Marker annotation with no members, kept only in source and dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    public BookBillItemHolder(@NonNull ViewGroup container, int resId) {
        super(container, resId);
    }

    abstract public void bind(@NonNull BookBill bookBill);
}
