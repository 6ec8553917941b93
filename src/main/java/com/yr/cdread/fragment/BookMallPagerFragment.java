/*
 * Shows one page of the book mall as a vertical list of groups, each drawn by a holder chosen from
 * the group's item type. Groups outside view types -1, 4 and 101 host their own nested
 * RecyclerView of books, book lists or categories. loadData shows the loading state and asks the
 * DataRequestListener for data, and the result comes back through updateGroups. updateGroups
 * filters the groups into loadedGroups, and refreshDisplayGroups copies them into displayGroups on
 * the UI thread, keeping or dropping style "102" groups by login status. Style "99" groups start
 * countdown timers kept in countDownTimers, which loadData and onDestroy cancel.
 */
package com.yr.cdread.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BannerInfo;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.data.MallGroup;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.holder.BannerHolder;
import com.yr.cdread.holder.BookTypeHolder;
import com.yr.cdread.holder.LoginHolder;
import com.yr.cdread.holder.RecommendBookHolder;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.holder.book.BookBillItemHolder;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;
import com.yr.corelib.adapter.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 分页图书商城
 */

public class BookMallPagerFragment extends BaseFragment {

    /**
     * Outer list of mall groups. Its nested scrolling is turned off in initViews, so scrollView
     * does the scrolling.
     */
    @BindView(R.id.rv_plate_list)
    RecyclerView rvPlateList;

    /**
     * Pull-to-refresh container. It is enabled only while scrollView is at the top, and
     * updateGroups uses its refreshing state to decide whether a new response replaces what is
     * loaded.
     */
    @BindView(R.id.layout_swipe_refresh)
    SuperSwipeRefreshLayout refreshLayout;

    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;

    @BindView(R.id.layout_network_error)
    ViewGroup errorLayout;

    /**
     * Shown during a load only while displayGroups is empty. updateGroups hides it again on both
     * success and error.
     */
    @BindView(R.id.layout_loading)
    ViewGroup loadingLayout;

    /**
     * Its drawable is cast to AnimationDrawable, so the layout has to give it an animation
     * drawable.
     */
    @BindView(R.id.iv_loading)
    ImageView ivLoadingImage;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    /**
     * Read by the adapter on the UI thread and filled on the UI thread in refreshDisplayGroups;
     * it is a Vector rather than a plain list.
     */
    private List<MallGroup> displayGroups = new Vector<>();

    /**
     * Groups from the last accepted response, after empty groups are filtered out.
     * refreshDisplayGroups fills displayGroups from this list.
     */
    private List<MallGroup> loadedGroups = new ArrayList<>();

    /**
     * When null, loadData only cancels the timers and requests nothing.
     */
    private DataRequestListener listener;

    /**
     * Running free-plan timers, keyed by the position id joined with the free plan id. A rebind of
     * the same group finds its key and does not start a second timer.
     */
    private HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();

    /**
     * Only the value 3 is checked, and it makes a book-list bind log an event.
     */
    private int pageType;

    /**
     * The arguments bundle is empty, so the listener and page type have to be set through their
     * setters after creation.
     */
    public static BookMallPagerFragment newInstance() {
        BookMallPagerFragment fragment = new BookMallPagerFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(DataRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Wires the outer adapter, scroll-driven enabling of refresh, the custom refresh header, and a
     * one-shot layout listener that shows the loading view before any data exists.
     */
    @Override
    protected void initViews() {
        rvPlateList.setItemAnimator(new DefaultItemAnimator());
        rvPlateList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        GroupViewHolder.AdapterBuilder builder = new GroupViewHolder.AdapterBuilder();
        // Size and item type are read from displayGroups on each call, so every change to that
        // list needs an adapter notification, which refreshDisplayGroups sends.
        rvPlateList.setAdapter(builder.setItemCount(() -> displayGroups.size())
                .setItemType(position -> displayGroups.get(position).getItemType())
                .setViewHolderFactory((group, viewType) -> {
                    // View type -1 builds a LoginHolder, and tapping its item opens the about
                    // page.
                    if (viewType == -1) {
                        LoginHolder holder = new LoginHolder(group);
                        return holder.bindView((h, position) -> {
                            h.itemView.setOnClickListener(view -> {
                                MobclickAgent.onEvent(getContext(), "mall_login_item_click");
                                AppNavigator.openAbout((Context) getActivity());
                            });
                        });

                    } else if (viewType == 4) {
                        BannerHolder holder = new BannerHolder(group);
                        holder.bindView((h, position) -> {
                            MallGroup g = displayGroups.get(position);
                            List<BannerInfo> bannerList = g.getBannerInfoList();
                            holder.bindBanners(bannerList);
                            // position1 indexes bannerList as captured at this bind, so a click
                            // resolves against the banners bound with it.
                            holder.setItemClickListener((banner, model, view, position1) -> {
                                MobclickAgent.onEvent(getContext(), "mall_banner_item_click");
                                BannerInfo info = bannerList.get(position1);
                                // Jump type "1" opens book details with from set to the group's
                                // position id, "2" a book list, "3" a category fragment, and "4" a
                                // web page only if a URL is present. Any other type does nothing.
                                if ("1".equals(info.getJumpType())) {//书籍
                                    BookInfo bookInfo = new BookInfo();
                                    bookInfo.setId(info.getJumpId());
                                    bookInfo.setFrom(g.getPositionId());
                                    AppNavigator.openBookDetails(getActivity(), bookInfo);

                                } else if ("2".equals(info.getJumpType())) {//书单
                                    AppNavigator.openBookBillById(getActivity(), info.getJumpId());

                                } else if ("3".equals(info.getJumpType())) {//分类
                                    Bundle bundle = new Bundle();
                                    MallClassify classify = new MallClassify(info.getJumpId(), info.getTitle());
                                    bundle.putSerializable("classify", classify);
                                    AppNavigator.openFragment(activity, "action.classify", bundle);

                                } else if ("4".equals(info.getJumpType()) && !TextUtils.isEmpty(info.getJumpUrl())) {//H5
                                    AppNavigator.openWeb((BaseActivity) getActivity(), info.getJumpUrl());
                                }
                            });
                        });
                        return holder;

                    } else if (viewType == 101) {
                        // Each bind gives the holder the group's data and restarts its scrolling,
                        // and a tap on the item opens the ranking fragment.
                        RecommendBookHolder holder = new RecommendBookHolder(group);
                        holder.bindView((h, position) -> {
                            holder.setBooks(displayGroups.get(position).getData());
                            holder.startScroll();
                            h.itemView.setOnClickListener(item -> {
                                MobclickAgent.onEvent(getContext(), "mall_daily_rank_click");
                                AppNavigator.openFragment(getContext(), "action.ranking", new Bundle());
                            });
                        });
                        return holder;

                    } else {
                        // All other view types use the plate layout. Child views are looked up
                        // once here and reused by every later bind of this holder.
                        GroupViewHolder groupViewHolder = new GroupViewHolder(group, R.layout.layout_plate_item);
                        TextView groupNameView = groupViewHolder.itemView.findViewById(R.id.group_name_view);
                        TextView tvBottomBtn = groupViewHolder.itemView.findViewById(R.id.tv_bottom_btn);
                        TextView tvMoreTopRight = groupViewHolder.itemView.findViewById(R.id.tv_more_top_right);
                        final View layoutCountDown = groupViewHolder.itemView.findViewById(R.id.layout_count_down);
                        TextView tvRemainHour = groupViewHolder.itemView.findViewById(R.id.tv_remain_hour);
                        TextView tvRemainMinute = groupViewHolder.itemView.findViewById(R.id.tv_remain_minute);
                        TextView tvRemainSecond = groupViewHolder.itemView.findViewById(R.id.tv_remain_second);
                        TextView tvSaleProcess = groupViewHolder.itemView.findViewById(R.id.tv_sale_process);
                        groupViewHolder.bindView((holder, position) -> {
                            MallGroup mallGroup = displayGroups.get(position);
                            groupNameView.setText(mallGroup.getTitle());
                            // showMore 0 hides the bottom button. The top-right link shows only
                            // for showMore 1 outside style "99", so showMore 2 shows the bottom
                            // button but no top link.
                            holder.itemView.findViewById(R.id.layout_bottom_btn).setVisibility(mallGroup.getShowMore() == 0 ? View.GONE : View.VISIBLE);
                            tvMoreTopRight.setVisibility(mallGroup.getShowMore() == 1 && !mallGroup.isStyleOf("99") ? View.VISIBLE : View.GONE);
                            // Both "more" buttons share this handler, which branches on the
                            // integer show-more style. Styles 51 and 1 record the position id
                            // before opening their fragment, and any style other than 99, 51 or 1
                            // opens the book library.
                            View.OnClickListener onClickListener = view -> {
                                if (mallGroup.getShowMoreStyleInInt() == 99) //99-限免榜单
                                {
                                    AppNavigator.openLimitBook(getActivity());
                                } else if (mallGroup.getShowMoreStyleInInt() == 51) //书单榜单样式
                                {
                                    Bundle bundle = new Bundle();
                                    // The position id is reported to the stats engine before
                                    // navigating.
                                    EngineManager.getInstance().getShelfEngine().recordEvent(mallGroup.getPositionId());
                                    bundle.putSerializable("position", mallGroup);
                                    AppNavigator.openFragment(getContext(), "action.bill.position", bundle);
                                } else if (mallGroup.getShowMoreStyleInInt() == 1) //图书列表样式
                                {
                                    Bundle bundle = new Bundle();
                                    EngineManager.getInstance().getShelfEngine().recordEvent(mallGroup.getPositionId());
                                    bundle.putSerializable("position", mallGroup);
                                    AppNavigator.openFragment(getContext(), "action.book.position", bundle);
                                } else //进入排行榜分类页面
                                {
                                    AppNavigator.openBookLibrary(getContext());
                                }
                            };
                            tvBottomBtn.setOnClickListener(onClickListener);
                            tvMoreTopRight.setOnClickListener(onClickListener);
                            layoutCountDown.setVisibility(mallGroup.isStyleOf("99") ? View.VISIBLE : View.GONE);
                            RecyclerView recyclerView = holder.itemView.findViewById(R.id.recycler_view);
                            // The group supplies its own layout manager, so the inner list's
                            // layout can differ from group to group.
                            recyclerView.setLayoutManager(mallGroup.createLayoutManager(recyclerView.getContext()));

                            if (mallGroup.isStyleOf("99") && mallGroup.getFreePlan() != null) {
                                // A timer and the sale text are set only when no timer is
                                // registered under this group's key. Later binds of the same group
                                // leave the running timer alone.
                                if (!countDownTimers.containsKey(mallGroup.getPositionId() + mallGroup.getFreePlan().getId())) {

                                    // An empty sale count is shown as "0".
                                    if (TextUtils.isEmpty(mallGroup.getFreePlan().getSaleNum())) {
                                        tvSaleProcess.setText(this.getString(R.string.people_rushed_count, "0"));

                                    } else {
                                        tvSaleProcess.setText(this.getString(R.string.people_rushed_count, mallGroup.getFreePlan().getSaleNum()));
                                    }

                                    // Times here are in seconds. If the plan ends sooner than
                                    // expire, expire is cut to the seconds left: an end 1000 s
                                    // from now with expire 3600 sets expire to 1000.
                                    if (mallGroup.getFreePlan().getEndTime() - System.currentTimeMillis() / 1000 < mallGroup.getFreePlan().getExpire()) {
                                        mallGroup.getFreePlan().setExpire((int)(mallGroup.getFreePlan().getEndTime() - System.currentTimeMillis() / 1000));
                                    }

                                    // expire is in seconds, so it is multiplied by 1000 for the
                                    // millisecond timer, which ticks every second.
                                    CountDownTimer countDownTimer = new CountDownTimer(mallGroup.getFreePlan().getExpire() * 1000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // The remaining time is turned into whole seconds and
                                            // split into zero-padded parts. For 3725000 ms that is
                                            // 3725 s: hour 1 shows "01", minute 3725 % 3600 / 60 =
                                            // 2 shows "02", and second 3725 % 60 = 5 shows "05".
                                            millisUntilFinished /= 1000;
                                            long hour = millisUntilFinished / 3600;
                                            tvRemainHour.setText((hour < 10 ? "0" : "") + hour);

                                            long minute = millisUntilFinished % 3600 / 60;
                                            tvRemainMinute.setText((minute < 10 ? "0" : "") + minute);

                                            long second = millisUntilFinished % 60;
                                            tvRemainSecond.setText((second < 10 ? "0" : "") + second);
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Removing the key lets a later bind of this group
                                            // start a new timer.
                                            layoutCountDown.setVisibility(View.GONE);
                                            countDownTimers.remove(mallGroup.getPositionId() + mallGroup.getFreePlan().getId());
                                        }
                                    }.start();

                                    countDownTimers.put(mallGroup.getPositionId() + mallGroup.getFreePlan().getId(), countDownTimer);
                                }
                            }

                            // A new inner adapter is created on every bind, so it always reads the
                            // group bound at that position.
                            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                                @NonNull
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                    // The group decides the concrete holder type, and
                                    // onBindViewHolder casts the group's data to match that type.
                                    RecyclerView.ViewHolder viewHolder = mallGroup.createItemHolder(parent, viewType);
                                    if (viewHolder instanceof BookItemHolder) {
                                        ((BookItemHolder) viewHolder).setContext(AppContext.getInstance());
                                    }
                                    return viewHolder;
                                }

                                @Override
                                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int itemPosition) {
                                    if (viewHolder instanceof BookItemHolder) {
                                        // Each book is given the group's free plan before binding,
                                        // so the holder binds both together.
                                        final BookInfo info = (BookInfo) mallGroup.getData().get(itemPosition);
                                        info.setFreePlan(mallGroup.getFreePlan());
                                        ((BookItemHolder) viewHolder).bind(info);
                                        viewHolder.itemView.setOnClickListener(view -> {
                                            // Position 341 logs one event, and then style "99" or
                                            // else position 309 logs another, before book details
                                            // open.
                                            if (mallGroup.getPositionId() == 341) {
                                                MobclickAgent.onEvent(getContext(), "position_all_read_books_click");
                                            }
                                            if (mallGroup.isStyleOf("99")) {
                                                MobclickAgent.onEvent(getContext(), "mall_limit_free_book_click");
                                            } else if (mallGroup.getPositionId() == 309) {
                                                MobclickAgent
                                                        .onEvent(getContext(), "mall_recommend_book_click");
                                            }
                                            AppNavigator.openBookDetails(getActivity(), info);
                                        });

                                    } else if (viewHolder instanceof BookBillItemHolder) {
                                        // This event is logged on bind, not on click, and only
                                        // when pageType is 3.
                                        if (pageType == 3) {
                                            MobclickAgent.onEvent(getContext(), "mall_bill_page_bill_click");
                                        }
                                        final BookBill bill = (BookBill) mallGroup.getBookBillList().get(itemPosition);
                                        ((BookBillItemHolder) viewHolder).bind(bill);
                                        viewHolder.itemView.setOnClickListener(
                                                view -> AppNavigator.openBookBillDetail(getActivity(), bill));

                                    } else if (viewHolder instanceof BookTypeHolder) {
                                        final MallClassify classify = (MallClassify) mallGroup.getTypeList().get(itemPosition);
                                        ((BookTypeHolder) viewHolder).bind(classify);
                                        viewHolder.itemView.setOnClickListener(view -> {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("classify", classify);
                                            AppNavigator.openFragment(activity, "action.classify", bundle);
                                        });
                                    }

                                    // Only the last item's divider is hidden, and INVISIBLE keeps
                                    // its space in the layout.
                                    if (viewHolder instanceof BookInfoHolder || viewHolder instanceof BookBillHolder) {
                                        viewHolder.itemView.findViewById(R.id.view_bottom_line).setVisibility(itemPosition == mallGroup.getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                                    }
                                }

                                @Override
                                public int getItemCount() {
                                    return mallGroup.getItemCount();
                                }

                                @Override
                                public int getItemViewType(int position) {
                                    return mallGroup.getSubItemType(position);
                                }
                            });

                            // Scrolling is left to the outer scroll view, and the inner list does
                            // not take focus.
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setFocusable(false);
                        });
                        return groupViewHolder;
                    }
                }));

        // Same settings as the inner lists, so scrollView alone scrolls the page.
        rvPlateList.setNestedScrollingEnabled(false);
        rvPlateList.setFocusable(false);

        // Refresh is enabled only at scrollY 0, and any scroll ends a refresh that is showing.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            refreshLayout.setEnabled(scrollY > 0 ? false : true);
        });

        // The custom header's book image must hold an AnimationDrawable, because the listener
        // below casts it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_refresh_layout, refreshLayout, false);
        ImageView ivBook = headerView.findViewById(R.id.iv_book);
        TextView tvLoading = headerView.findViewById(R.id.tv_loading);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // updateGroups ends the refreshing state once the requested data arrives.
                tvLoading.setText(R.string.loading_refresh);
                ((AnimationDrawable) ivBook.getDrawable()).start();
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
                // A distance of 0 or less means the header is back at rest, so the animation
                // resets to its first frame.
                if (distance <= 0) {
                    ((AnimationDrawable) ivBook.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) ivBook.getDrawable()).stop();
                }
            }

            @Override
            public void onPullStateChanged(boolean ready) {
                // The pull and release hints change only while not refreshing, so they never
                // overwrite the loading text.
                if (!refreshLayout.isRefreshing()) {
                    tvLoading.setText(ready ? R.string.loading_release : R.string.loading_pull_down);
                }
            }
        });

        // Runs once after the first layout. The listener removes itself, and then shows the
        // loading layout if nothing is displayed yet.
        rvPlateList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rvPlateList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (displayGroups.isEmpty()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) ivBook.getDrawable()).start();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_book_mall_pager;
    }

    /**
     * Both lists are cleared first, so loadData shows the loading state and updateGroups accepts
     * the next response.
     */
    @OnClick({R.id.tv_error_try_again, R.id.tv_empty_try_again})
    void onTryArainClicked() {
        displayGroups.clear();
        loadedGroups.clear();
        loadData();
    }

    /**
     * Timers are cancelled first, so binds of the new data can start fresh ones. The loading
     * layout appears only while nothing is displayed, and otherwise the refresh header shows
     * progress.
     */
    public void loadData() {
        cancelCountDownTimers();
        if (listener != null) {
            if (loadingLayout != null && displayGroups.isEmpty()) {
                hideViews(errorLayout, emptyLayout, refreshLayout);
                loadingLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
            }
            listener.onRequestData();
        }
    }

    public void updateGroups(List<MallGroup> groups) {
        // A response is accepted only during a pull refresh or while nothing is loaded, and
        // otherwise it is dropped. A null rvPlateList means the views are not bound, so nothing is
        // done.
        if (rvPlateList != null && (refreshLayout.isRefreshing() || loadedGroups.isEmpty())) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // A null or empty list shows the error layout, not the empty layout.
            if (groups != null && !groups.isEmpty()) {
                hideViews(errorLayout, emptyLayout, loadingLayout);
                refreshLayout.setVisibility(View.VISIBLE);
                loadedGroups.clear();
                // Groups with books get each book's from set to the position id. Other non-empty
                // groups are kept, and empty groups are kept only in style "102". For example,
                // [books, empty "102", empty other] keeps the first two.
                for (int j = 0; j < groups.size(); j++) {
                    MallGroup group = groups.get(j);
                    if (!CollectionUtils.isEmpty(group.getData())) {
                        for (BookInfo info : group.getData()) {
                            info.setFrom(group.getPositionId());
                        }
                        loadedGroups.add(group);
                    } else if (group.getItemCount() > 0) {
                        loadedGroups.add(group);
                    } else {
                        if (group.isStyleOf("102")) {//登录
                            loadedGroups.add(group);
                        }
                    }
                }
                // Clearing displayGroups makes refreshDisplayGroups take its full-rebuild path.
                displayGroups.clear();
                refreshDisplayGroups();

            } else {
                hideViews(loadingLayout, emptyLayout, refreshLayout);
                errorLayout.setVisibility(View.VISIBLE);
            }
            ((AnimationDrawable) ivLoadingImage.getDrawable()).stop();
        }
    }

    /**
     * The list is changed in a runnable posted to the UI thread, and each change is followed at
     * once by its adapter notification. synchronized covers only the post, not the posted work.
     */
    public synchronized void refreshDisplayGroups() {
        // The user info is read before posting, so the posted work uses the login state from call
        // time.
        if (rvPlateList != null) {
            UserInfo userInfo = AppContext.getInstance().getUserInfo();

            rvPlateList.post(() -> {
                // From an empty list, all loaded groups are copied, skipping style "102" when a
                // user is logged in (non-null and login status not 0). Then the whole adapter is
                // notified.
                if (displayGroups.isEmpty()) {
                    if (userInfo == null || userInfo.getLoginStatus() == 0) {
                        displayGroups.addAll(loadedGroups);
                    } else {
                        for (MallGroup g : loadedGroups) {
                            if (!g.isStyleOf("102")) {
                                displayGroups.add(g);
                            }
                        }
                    }
                    rvPlateList.getAdapter().notifyDataSetChanged();

                } else {
                    // With login status 0, both lists are walked in step. A style "102" group
                    // missing at index i is inserted there and announced, and any other mismatch
                    // adds all loaded groups and refreshes the whole list.
                    if (userInfo.getLoginStatus() == 0) {
                        for (int i = 0, j = 0; i < displayGroups.size() && j < loadedGroups.size(); j++, i++) {
                            MallGroup group = loadedGroups.get(i);
                            if (group != displayGroups.get(i)) {
                                if (group.isStyleOf("102")) {
                                    displayGroups.add(i, group);
                                    int position = i;
                                    rvPlateList.getAdapter().notifyItemInserted(position);
                                } else {
                                    displayGroups.addAll(loadedGroups);
                                    rvPlateList.getAdapter().notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else {
                        if (userInfo.getLoginStatus() != 0) {
                            // i is not advanced after a removal because the next group has shifted
                            // into index i. For example, [A, L, L, B] removes at index 1 twice and
                            // ends as [A, B].
                            int i = 0;
                            while (i < displayGroups.size()) {
                                if (displayGroups.get(i).isStyleOf("102")) {
                                    displayGroups.remove(i);
                                    int position = i;
                                    rvPlateList.getAdapter().notifyItemRemoved(position);
                                    continue;
                                }
                                i++;
                            }
                        } else {
                            displayGroups.addAll(loadedGroups);
                            rvPlateList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers reference the fragment's views, so they are stopped here when the fragment is
        // destroyed.
        cancelCountDownTimers();
    }

    /**
     * The map is emptied after cancelling, so the next bind of a style "99" group starts a new
     * timer.
     */
    private void cancelCountDownTimers() {
        for (CountDownTimer countDownTimer : countDownTimers.values()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        countDownTimers.clear();
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    /**
     * loadData calls onRequestData, and the fragment displays data only when updateGroups is
     * called.
     */
    public interface DataRequestListener {
        void onRequestData();
    }
}
