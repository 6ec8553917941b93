/*
 * Displays an error message row in the catalog, placing the bound CharSequence into its single
 * text view.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;

public class CatalogErrorViewHolder extends BaseHolder<CharSequence> {
    @BindView(R.id.hint)
    protected TextView mTextView;

    public CatalogErrorViewHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_catalog_error);
    }

    @Override
    public void bind(CharSequence data) {
        mTextView.setText(data);
    }
}
