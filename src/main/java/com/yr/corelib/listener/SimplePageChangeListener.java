/*
 * Makes all three pager callbacks no-ops; being abstract, it is only used through a subclass that
 * overrides the ones it needs.
 */
package com.yr.corelib.listener;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty methods; override only the ones needed.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
