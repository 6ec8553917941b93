/*
 * Tab bar that mirrors a ViewPager, with one TextView per adapter page inside a horizontal strip.
 * The tabs are rebuilt whenever the mode, the pager, the adapter or the adapter's data changes. A
 * tab click sets the pager's current item. The pager's page-selected callback marks the matching
 * tab selected and, in scrollable mode, scrolls that tab to the middle. Tabs are built only once
 * setupWithViewPager supplies a pager that has an adapter.
 */
package com.yr.cdread.widget.qytab;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Tab strip for a ViewPager: one tab per page, titled with the adapter's page title. Mode 0
 * scrolls tabs of their own width, mode 1 shares the width out evenly. A tab click turns the
 * pager, and turning the pager selects the tab.
 */
public class YJTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * The only child of the scroll view; all tabs live in it.
     */
    private final LinearLayout tabStrip;
    /**
     * Fixed by default, so tabs share the width unless setTabMode(MODE_SCROLLABLE) is called.
     */
    private int tabMode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * A notifyDataSetChanged on the adapter rebuilds every tab, so tab titles and count stay in
     * step with the pages.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public YJTabLayout(Context context) {
        this(context, null);
    }

    public YJTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // fillViewport stretches the strip to at least the view's width, which gives the weighted
        // tabs of fixed mode space to share.
        setFillViewport(true);
    }

    /**
     * Rebuilds at once, because the mode is applied only when tabs are created.
     */
    public void setTabMode(int mode) {
        this.tabMode = mode;
        populateTabs();
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            // The old pager must stop driving tab selection.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        // Adapter-change listeners stay on the pagers they were added to, so the vp == viewPager
        // check ignores events from a pager that has since been replaced.
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> {
            if (vp == viewPager) {
                setPagerAdapter(newAdapter);
            }
        });
        setPagerAdapter(pager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            // Unregistering keeps a dropped adapter from rebuilding these tabs.
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateTabs();
    }

    private void populateTabs() {
        // Tabs are always rebuilt from scratch, and a null adapter leaves the strip empty.
        tabStrip.removeAllViews();
        if (pagerAdapter == null) {
            return;
        }
        // 12 dp of side padding converted to px; for example, this is 36 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pagerAdapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A color state list, so the text color can follow the selected state that selectTab
            // sets.
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
            // Copied for the click lambda so that each tab turns to its own page.
            final int index = i;
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            });
            // In fixed mode, width 0 with weight 1 gives equal shares; for example, four tabs in
            // 360 px get 90 px each. Scrollable mode keeps each tab at its text width plus
            // padding.
            LinearLayout.LayoutParams lp = tabMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, lp);
        }
        // Selection follows the pager's current page, or the first tab when there is no pager.
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one tab ends up selected, or none when the position is out of range.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for an out-of-range position, which skips the scroll.
        final View selected = tabStrip.getChildAt(position);
        if (selected != null && tabMode == MODE_SCROLLABLE) {
            // Posted so that it runs after layout has given new tabs their positions. The scroll
            // target centers the tab: in a 360 px view, a tab at left 400 and 100 px wide scrolls
            // to 400 - 130 = 270. smoothScrollTo clamps the target to the scroll range.
            post(() -> smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0));
        }
    }
}
