/*
 * Holder whose item view must itself be a TextView; it is kept as itemText.
 */
package com.yr.cdread.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextHolder extends RecyclerView.ViewHolder {

    public TextView itemText;

    public TextHolder(View itemView) {
        super(itemView);
        itemText = (TextView) itemView;
    }
}
