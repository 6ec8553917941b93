/*
 * Builds a screen of three swipeable pages, each an ExpenseFragment made from the TYPES entry at
 * its index, with a tab strip bound to the pager so that each tab's label is the TITLES entry at
 * the same index.
 */
package com.yr.cdread.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.yr.cdread.R;
import com.yr.cdread.fragment.ExpenseFragment;
import com.yr.cdread.widget.qytab.YJTabLayout;

/**
 * The user's records in tabs, one ExpenseFragment each: chapters bought with coins, coins
 * exchanged for VIP, and whole books bought.
 */
public class ExpenseRecordActivity extends BaseActivity {

    /** Record types of ExpenseFragment, in tab order; each is also its rows' RechargeHolder style. */
    private static final int[] TYPES = {2, 4, 3};
    /**
     * These titles are matched to TYPES by index, so both arrays must keep the same length:
     * getCount reads TYPES, while getPageTitle reads TITLES.
     */
    private static final String[] TITLES = {"章节购买", "兑换包月", "整本购买"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expense_record;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // for the page yet; for example, position 1 builds ExpenseFragment.newInstance(4).
                return ExpenseFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        YJTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabMode(YJTabLayout.MODE_FIXED);
        // This runs after the adapter is set at the setAdapter call above, so the tabs can be
        // built from the adapter's page count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
