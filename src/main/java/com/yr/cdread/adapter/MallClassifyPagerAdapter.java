/*
 * Creates one BookListFragmentFinish page per MallClassify, titled by the classify's name and
 * built from its id. The backing list is created lazily by getClassifies, so the count is 0 until
 * setClassifies supplies entries.
 */
package com.yr.cdread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.fragment.BookListFragmentFinish;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：书城分类类型适配
 */

public class MallClassifyPagerAdapter extends FragmentStatePagerAdapter{
    private List<MallClassify> classifies;

    public MallClassifyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getClassifies().get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call; the state pager calls this only when it needs to
        // create the page.
        return BookListFragmentFinish.newInstance(getClassifies().get(position).getId());
    }

    public void setClassifies(List<MallClassify> classifies) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // have no effect here; a null argument throws in addAll.
        getClassifies().clear();
        getClassifies().addAll(classifies);
        notifyDataSetChanged();//刷新数据
    }

    /**
     * Returns the live list; editing it without notifyDataSetChanged leaves the pager out of step.
     */
    public List<MallClassify> getClassifies() {
        if (classifies == null) {
            classifies = new ArrayList<>();
        }
        return classifies;
    }

    @Override
    public int getCount() {
        return getClassifies().size();
    }



}
