/*
 * Builds the ranking screen: a pager joined to a tab strip, beside a vertical list of five ranking
 * titles. The pager listener stores the shown page in currentPage, and the title list keeps the
 * chosen title in selectedTabIndex. Tapping a different title records an event through the shelf
 * engine, with a code that depends on both values. It then redraws the list to move the highlight
 * and asks pager items 0 and 1 to reload with that ranking. Tapping the search title opens the
 * search screen.
 */
package com.yr.cdread.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.R;
import com.yr.cdread.adapter.GenderPagerAdapter;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.holder.TextHolder;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.widget.qytab.YJTabLayout;

public class OrderingFragment extends BaseFragment {

    @BindView(R.id.tab_layout) protected YJTabLayout mTabLayout;
    @BindView(R.id.view_pager) protected ViewPager mViewPager;
    @BindView(R.id.rcv_category) protected RecyclerView mRecyclerView;
    private GenderPagerAdapter pagerAdapter;
    /**
     * The array length sets the list's item count, and an index into it is the selected ranking.
     */
    private String[] tabTitles = {"最热榜", "评分榜", "推荐榜", "完结榜", "新书榜"};

    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int selectedTabIndex;
    /**
     * Updated only from onPageSelected; it picks which group of event codes a title tap records.
     */
    private int currentPage = 0;

    @Override
    protected void initViews() {
        mTabLayout.setTabMode(1);
        pagerAdapter = new GenderPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive instead of recreating them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @SuppressWarnings("NullableProblems")
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextHolder holder1 = (TextHolder) holder;
                bindTextHolder(holder1,position);

            }

            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createTextHolder(parent,viewType);
            }

            public TextHolder createTextHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(appContext);
                textView.setGravity(Gravity.CENTER);
                // Each row is a centred TextView that fills the width, with a fixed height of 43
                // dp converted to pixels.
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(appContext, 43.0F)));
                return new TextHolder(textView);
            }
            public void bindTextHolder(TextHolder holder, int position) {

                holder.itemText.setText(tabTitles[position]);
                // The selected row gets the primary colour on white, and the other rows get grey
                // text on a transparent background. Because notifyDataSetChanged rebinds every
                // row, this is what moves the highlight.
                if (position == selectedTabIndex) {
                    holder.itemText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    holder.itemText.setBackgroundResource(R.color.white);
                } else {
                    holder.itemText.setTextColor(Color.parseColor("#AAAAAA"));
                    holder.itemText.setBackgroundResource(R.color.transparent);
                }

                holder.itemText.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Reads the holder's position at tap time. Tapping the title that is
                        // already selected does nothing, so no event is recorded and nothing
                        // reloads.
                        if (selectedTabIndex == holder.getAdapterPosition())
                            return;
                        selectedTabIndex = holder.getAdapterPosition();
                        // the event code depends on the selected list and on the current pager page
                        switch (selectedTabIndex) {
                            // Each code is 400 plus the index plus one while page 0 shows, and 410
                            // plus the index plus one on any other page. For example, picking
                            // index 2 while page 1 shows records 413.
                            case 0:
                                if (currentPage == 0 ) {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(401);
                                } else {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(411);
                                }
                                break;
                            case 1:
                                if (currentPage == 0 ) {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(402);
                                } else {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(412);
                                }
                                break;
                            case 2:
                                if (currentPage == 0 ) {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(403);
                                } else {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(413);
                                }
                                break;
                            case 3:
                                if (currentPage == 0 ) {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(404);
                                } else {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(414);
                                }
                                break;
                            case 4:
                                if (currentPage == 0 ) {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(405);
                                } else {
                                    EngineManager.getInstance().getShelfEngine().recordEvent(415);
                                }
                                break;
                            default:
                                break;
                        }
                        notifyDataSetChanged();
                        // Both pages 0 and 1 reload, not just the visible one. The second argument
                        // is the index plus 3, so index 0 passes 3 and index 4 passes 7.
                        BookListFragmentClassify maleRankFragment = (BookListFragmentClassify) pagerAdapter.getItem(0);
                        BookListFragmentClassify femaleRankFragment = (BookListFragmentClassify) pagerAdapter.getItem(1);
                        maleRankFragment.loadBooks(1, selectedTabIndex + 3);
                        femaleRankFragment.loadBooks(1, selectedTabIndex + 3);
                    }
                });

            }

            @Override public int getItemCount() {
                return tabTitles.length;
            }
        });
    }

    @OnClick(R.id.title_layout_search) public void onTitleLayoutSearchClicked(View view) {
        AppNavigator.openSearch(getContext());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ordering;
    }



}
