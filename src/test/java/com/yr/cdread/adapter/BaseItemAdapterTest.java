/*
 * Checks the footer row that RechargeAdapter gets from its base adapter. The adapter always has
 * one more item than it has data rows. A change of load state notifies only the footer's position.
 * The footer's hint text follows the state once the footer is bound again.
 */
package com.yr.cdread.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.RechargeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {

    @Test
    public void loadStateIsShownByTheFooterRow() {
        RechargeAdapter adapter = new RechargeAdapter();
        // setData gives two rows and appendRecords adds one, so there are 3 data rows; the item
        // count of 4 includes the footer, which sits at position 3.
        adapter.setData(Arrays.asList(new RechargeInfo(), new RechargeInfo()));
        adapter.appendRecords(Arrays.asList(new RechargeInfo()));
        assertEquals(3, adapter.getDataList().size());
        assertEquals(4, adapter.getItemCount());

        List<Integer> changed = new ArrayList<>();
        // The observer records each start position it is told about, so a notification for any row
        // other than the footer would show up in the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        adapter.setLoadingState(2);
        assertEquals(2, adapter.getLoadState());
        // only the footer row is redrawn
        assertEquals(Arrays.asList(3), changed);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The footer holder is created from the view type at position 3 and bound directly, with
        // no RecyclerView attached.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(footer, 3);
        // State 2 shows the all-loaded text.
        assertEquals("已经加载全部",
                ((TextView) footer.itemView.findViewById(R.id.load_hint_view)).getText().toString());

        // Setting the state through setLoadState is followed here by a manual rebind, so that the
        // footer's text reflects state 1.
        adapter.setLoadState(1);
        adapter.onBindViewHolder(footer, 3);
        assertEquals("正在加载",
                ((TextView) footer.itemView.findViewById(R.id.load_hint_view)).getText().toString());
    }
}
