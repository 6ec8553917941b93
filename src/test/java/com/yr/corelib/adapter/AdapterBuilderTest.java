package com.yr.corelib.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterBuilderTest {

    /** Built as the mall screen builds its plate list: live size, per-row type, one factory. */
    @Test
    public void rowsFollowTheListTheirTypesAndBinders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>(Arrays.asList("login", "a", "b"));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        GroupViewHolder.AdapterBuilder builder = new GroupViewHolder.AdapterBuilder();
        recyclerView.setAdapter(builder.setItemCount(rows::size)
                .setItemType(position -> position == 0 ? -1 : 1)
                .setViewHolderFactory((group, viewType) -> new GroupViewHolder(group, android.R.layout.simple_list_item_1)
                        .bindView((holder, position) -> ((TextView) holder.itemView).setText(viewType + ":" + rows.get(position)))));
        activity.setContentView(recyclerView);

        assertEquals(Arrays.asList("-1:login", "1:a", "1:b"), shownTexts(recyclerView));

        rows.add("c");
        recyclerView.getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList("-1:login", "1:a", "1:b", "1:c"), shownTexts(recyclerView));
    }

    private static List<String> shownTexts(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
