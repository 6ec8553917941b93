/*
 * Shows the footer row of a book list by turning an Integer load state into hint text: 0 clears
 * the hint, 1 shows 正在加载 and 2 shows 已经加载全部.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;

public class BookListLoadViewHolder extends BaseHolder<Integer> {
    @BindView(R.id.load_container_layout)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.load_hint_view)
    protected TextView mHintView;

    /**
     * Last state passed to bind or setState; this class never reads it back.
     */
    private int state;

    public BookListLoadViewHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_load_holder);
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void bind(Integer data) {
        // Unboxing means data must not be null, and a state other than 0, 1 or 2 leaves the
        // previous hint text in place.
        int state = data.intValue();
        setState(state);
        if (state == 0) {
            mHintView.setText("");
        } else if (1 == state){ // loading
            mHintView.setText("正在加载");

        } else if (2 == state) {
            mHintView.setText("已经加载全部");
        }
    }
}
