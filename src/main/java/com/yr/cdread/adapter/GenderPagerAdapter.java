/*
 * A two-page pager titled "男生" and "女生". Position 0 lazily creates and caches a
 * BookListFragmentClassify with -3, and every other position one with -4. The titles array drives
 * both the page count and the page titles.
 */
package com.yr.cdread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yr.cdread.fragment.BookListFragmentClassify;

public class GenderPagerAdapter extends FragmentStatePagerAdapter {

    private BookListFragmentClassify maleFragment;
    private BookListFragmentClassify femaleFragment;

    private final String[] titles = {"男生","女生"};

    public GenderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitles()[position];
    }

    @Override
    public int getCount() {
        return getTitles().length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 maps to the second fragment.
        if (position == 0) {
            // Caching makes repeated getItem calls for a page return the same instance.
            if (maleFragment == null) {
                maleFragment = BookListFragmentClassify.newInstance(-3);
            }
            return maleFragment;
        } else {
            if (femaleFragment == null) {
                femaleFragment = BookListFragmentClassify.newInstance(-4);
            }
            return femaleFragment;
        }
    }



    private String[] getTitles() {
        return titles;
    }
}
