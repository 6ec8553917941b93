/*
 * Shows one tab per mall classify, in a tab strip tied to a ViewPager. newInstance stores the list
 * in the arguments under "set". initViews reads it back and hands it to the pager adapter, which
 * builds the pages with the child fragment manager, then links the tabs to the pager.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.adapter.MallClassifyPagerAdapter;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.widget.qytab.YJTabLayout;

import java.io.Serializable;
import java.util.List;

public class FinishFragment extends BaseFragment {

    @BindView(R.id.tab_layout)
    protected YJTabLayout mTabLayout;

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    public static FinishFragment newInstance(List<MallClassify> classifies) {
        Bundle args = new Bundle();

        FinishFragment fragment = new FinishFragment();

        // The list is cast to Serializable, so the caller must pass a List type that implements
        // it, such as ArrayList, or the cast throws.
        args.putSerializable("set", (Serializable) classifies);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        mTabLayout.setTabMode(0);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        MallClassifyPagerAdapter pagerAdapter = new MallClassifyPagerAdapter(getChildFragmentManager());

        List<MallClassify> classifies = (List<MallClassify>) getArguments().getSerializable("set");
        pagerAdapter.setClassifies(classifies);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // This later call replaces the limit of 3 and keeps every classify page alive. For
        // example, 5 classifies keep up to 5 pages on each side of the current one.
        mViewPager.setOffscreenPageLimit(classifies.size());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_finish;
    }
}
