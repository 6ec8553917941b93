/*
 * A row of tab views kept in step with a ViewPager. Once inflation finishes, each child becomes a
 * tab. Tapping a tab logs an analytics event and moves the pager to that child's index, and the
 * pager's page selection marks the matching child as selected. setViewPager must be called before
 * any tab is tapped, because onClick reads the pager.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.R;

public class QYTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    public QYTabLayout(Context context) {
        this(context, null);
    }

    public QYTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QYTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Child order defines the tab index, since onClick turns the tapped child into a page
            // with indexOfChild.
            getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * The pager whose page a tap selects; its page changes select the matching tab.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // One child is selected when index is in range; an out-of-range index leaves every
            // child unselected.
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onClick(View view) {
        if (isShakeClick(view)) {
            return;
        }
        int index = indexOfChild(view);
        // Tapping the tab already shown does nothing, not even the analytics event.
        if (index != viewPager.getCurrentItem()) {
            if (index == 0) {
                MobclickAgent.onEvent(getContext(), "main_bottom_tab_shelf_click");
            } else if (index == 1) {
                MobclickAgent.onEvent(getContext(), "main_bottom_tab_mall_click");
            } else if (index == 2) {
                MobclickAgent.onEvent(getContext(), "main_bottom_tab_baoyue_click");
            } else if (index == 3) {
                MobclickAgent.onEvent(getContext(), "main_bottom_tab_my_click");
            }
            // Changing the page fires onPageSelected, which updates the tab highlight, so the
            // click itself does not select a tab.
            viewPager.setCurrentItem(indexOfChild(view));
        }
    }

    /**
     * Debounces taps with a timestamp kept in the view's tag. The tag is renewed only on accepted
     * taps, so taps at 0, 300 and 600 ms are accepted, ignored and accepted: 300 falls within 500
     * ms of 0, and 600 does not.
     */
    public static boolean isShakeClick(View view) {
        Object tag = view.getTag(R.id.view_shake);
        if(tag != null) {
            if(System.currentTimeMillis() - (long) tag < 500) {
                return true;
            } else {
                view.setTag(R.id.view_shake,System.currentTimeMillis());
                return false;
            }
        } else {
            view.setTag(R.id.view_shake,System.currentTimeMillis());
            return false;
        }
    }
}
