/*
 * Builds the book mall screen: a four-tab pager of BookMallPagerFragment pages, a search header, a
 * sliding VIP banner and a one-time donation popup. The pager adapter creates each page lazily. It
 * gives each page a listener that fetches that tab's mall data on a background thread, may swap in
 * channel books and insert ad groups, then posts the groups back to the page through mainHandler.
 * Page 0 loads after the first layout pass and the others on staggered delays. Visibility changes
 * and onResume both rerun the popup task, which shows only while this fragment is visible and the
 * user lacks mission 1.
 */
package com.yr.cdread.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.MallGroup;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.bean.result.MallResult;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.qytab.YJTabLayout;
import com.yr.corelib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书城
 **/

public class BookMallFragment extends BaseFragment {

  @BindView(R.id.view_pager) protected ViewPager mViewPager;
  @BindView(R.id.tab_layout) protected YJTabLayout tabLayout;

  @BindView(R.id.layout_vip_banner) ViewGroup vipBannerLayout;
  @BindView(R.id.iv_vip_layout_switch) ImageView ivVipLayoutSwitch;

  @BindView(R.id.textView2)
  TextView tvSearchKeyword;

  private static final String[] tabTitles = {"精选", "男频", "女频", "书单"};
  /**
   * Indexed by tab position; an entry stays null until the adapter's getItem builds that page, so
   * its length, taken from tabTitles, fixes the page count.
   */
  private BookMallPagerFragment[] pagerFragments = new BookMallPagerFragment[tabTitles.length];

  @Override protected int getLayoutResId() {
    return R.layout.layout_book_mall_fragment;
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Register receiver to receive collect event
    EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    // unregister the book collection change receiver
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override protected void initViews() {
    // donatePopupTask reuses this one window for every showing and replaces its content view each
    // time it opens.
    popupWindow = new PopupWindow(getContext());

    // Falls back to the built-in hint when init data is absent or its default keyword is empty.
    InitDataResult initDataResult = AppContext.getInstance().getInitData();
    if (initDataResult != null && !TextUtils.isEmpty(initDataResult.getDefaultSearchKeyword())) {
      tvSearchKeyword.setText(initDataResult.getDefaultSearchKeyword());
    } else {
      tvSearchKeyword.setText(R.string.search_book_or_author);
    }

    // A limit of 3 with four tabs keeps every page attached once created, so swiping between tabs
    // does not destroy pages or their loaded groups.
    mViewPager.setOffscreenPageLimit(3);
    mViewPager.setAdapter(new android.support.v4.app.FragmentStatePagerAdapter(
        getChildFragmentManager()) {
      @Override public
      @Nullable
      CharSequence getPageTitle(final int position) {
        return tabTitles[position];
      }

      @Override public int getCount() {
        return pagerFragments.length;
      }

      // Builds and caches a page on its first request; later calls for the same position return
      // the cached instance, so the listener and the delayed load are set up only once per page.
      @Override public Fragment getItem(final int position) {
        if (pagerFragments[position] == null) {
          pagerFragments[position] = BookMallPagerFragment.newInstance();
          pagerFragments[position].setPageType(position);
          // The listener is the page's data source: each call fetches the mall data for this tab
          // index and answers through updateGroups, where null means no usable data.
          pagerFragments[position].setListener(() -> {
            EngineManager.getInstance()
                .getBookEngine()
                .getMallData(position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new BaseObserver() {
                  @Override
                  public void onNext(Object value) {
                    this.onResult((BaseResult) value);
                  }

                  public void onResult(BaseResult<MallResult> result) {
                    if (result != null && result.checkParams() && result.getData() != null) {
                      InitDataResult initData = AppContext.getInstance().getInitData();
                      if (!CollectionUtils.isEmpty(result.getData().getGroups()) && initData != null && initData.getChannelInfo() != null &&
                          !CollectionUtils.isEmpty(initData.getChannelBookInfoList())) {
                        for (MallGroup group : result.getData().getGroups()) {
                          // For the group with position id 309, the shared show_num preference
                          // counts how often channel books have replaced its data, and once it
                          // reaches the channel's show limit the server data is kept. With a limit
                          // of 2, the first two qualifying fetches, from any tab, swap in channel
                          // books and the third does not.
                          if (group.getPositionId() == 309) {
                            // get the show_num parameter
                            int showNum = AppContext.getPrefInt("show_num", 0);
                            // update show_num number
                            if (showNum < initData.getChannelInfo().getShowNum()) {
                              showNum++;
                              // save the show_num parameter
                              AppContext.saveInt("show_num", showNum);
                              // set the group data for display
                              group.setData(initData.getChannelBookInfoList());
                            }
                          }
                        }
                      }
                      // Runs on the computation thread before posting, so the page receives the
                      // final list with the ad placeholders already in place.
                      result.getData().setGroups(insertAdGroups(result.getData().getGroups()));
                      mainHandler.post(() -> {
                        pagerFragments[position].updateGroups(result.getData().getGroups());
                      });
                    } else {
                      mainHandler.post(() -> {
                        pagerFragments[position].updateGroups(null);
                      });
                    }
                  }

                  @Override
                  public void onError(Throwable throwable) {
                    // When the stored audit switch string begins with the current version code,
                    // the failure is reported at once; otherwise the page waits 5000 ms before
                    // being told there is no data.
                    String auditSwitch = AppContext.getPrefString("cdread_audit_switch_key", "");
                    if (!TextUtils.isEmpty(auditSwitch) && auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(getContext())))) {
                      mainHandler.post(() -> {
                        pagerFragments[position].updateGroups(null);
                      });
                    } else {
                      mainHandler.postDelayed(() -> {
                        pagerFragments[position].updateGroups(null);
                      }, 5000);
                    }
                  }
                });
          });

          // we will trigger the loadData for first fragment when viewPager display finish
          if (position != 0) {
            // Staggers the first loads of the other pages by 500 ms per index: page 1 at 500 ms,
            // page 2 at 1000 ms, page 3 at 1500 ms.
            mViewPager.postDelayed(() -> pagerFragments[position].loadData(), position * 500);
          }
        }
        // Every request for page 0, cached or new, makes every page built so far redraw its
        // groups.
        if(position == 0) {
          onReceiveCollectionEvent(AppContext.getInstance().getUserInfo());
        }
        return pagerFragments[position];
      }
    });

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(final int i, final float v, final int i1) {

      }

      // Logs an analytics event for tabs 1 to 3; selecting tab 0 logs nothing.
      @Override public void onPageSelected(final int i) {
        if (i == 1) {
          MobclickAgent.onEvent(getActivity(), "mall_male_page_select");
        } else if (i == 2) {
          MobclickAgent.onEvent(getActivity(), "mall_female_page_select");
        } else if (i == 3) {
          MobclickAgent.onEvent(getActivity(), "mall_book_bill_page_select");
        }
      }

      @Override public void onPageScrollStateChanged(final int i) {

      }
    });
    tabLayout.setTabMode(1);
    tabLayout.setupWithViewPager(mViewPager);

    vipBannerLayout.setOnClickListener(view -> {
      MobclickAgent.onEvent(getContext(), "mall_vip_scroll_click");
      AppNavigator.openNotice((Context) getActivity(), "主页-书城-开通");
    });

    ivVipLayoutSwitch.setSelected(false);
    // Selected means collapsed: the arrow turns 180 degrees and the banner slides 320 dp to the
    // left. Clicking again reverses both over the same 360 ms.
    ivVipLayoutSwitch.setOnClickListener(view -> {
      int right = DensityUtils.dp2px(getActivity(), 320);
      ivVipLayoutSwitch.setSelected(!ivVipLayoutSwitch.isSelected());
      if (ivVipLayoutSwitch.isSelected()) {
        MobclickAgent.onEvent(getContext(), "mall_vip_scroll_close_click");        ivVipLayoutSwitch.animate().rotation(180).setDuration(360);
        vipBannerLayout.animate().translationX(-right).setDuration(360);
      } else {
        MobclickAgent.onEvent(getContext(), "mall_vip_scroll_open_click");
        ivVipLayoutSwitch.animate().rotation(0).setDuration(360);
        vipBannerLayout.animate().translationX(0).setDuration(360);
      }
    });

    mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself on its first call, so page 0 loads only once, after the
        // pager's first layout, and is skipped if page 0 has not been built by then.
        mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (pagerFragments[0] != null)
          pagerFragments[0].loadData();
      }
    });

    findView(R.id.title_layout_search).setOnClickListener(view -> AppNavigator.openSearch((Context) getActivity()));
  }

  @Override public void onResume() {
    super.onResume();
    // Rerunning on resume lets the popup appear when the user returns to a screen where this
    // fragment is already visible.
    donatePopupTask.run();
  }

  @OnClick(R.id.tv_classify) void onClassifyClicked() {
    MobclickAgent.onEvent(getContext(), "mall_type_item_click");
    AppNavigator.openBookType(getActivity());
  }

  /**
   * mainHandler carries pager results back to the UI thread. hidden starts true and only
   * setUserVisibleHint clears it, so the popup cannot show before the pager marks this fragment
   * visible.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private PopupWindow popupWindow;
  private boolean hidden = true;

  private Runnable donatePopupTask = new Runnable() {
    // Tells the dismiss listener whether the popup closed after a successful claim; it is reset at
    // the start of every run.
    private boolean claimed = false;

    @Override public void run() {
      claimed = false;

      final UserInfo userInfo = AppContext.getInstance().getUserInfo();
      // The pager can report this page visible before its view (and the popup) is made.
      if (hidden || userInfo == null || popupWindow == null) {
        return;
      }
      Set<Integer> set = userInfo.getMessionSet();
      // Shown only when the user's mission set lacks mission 1 and the popup is not already open,
      // so repeated runs do not stack popups.
      if (!set.contains(1) && !popupWindow.isShowing()) {
        View view =
            getLayoutInflater().inflate(R.layout.layout_pop_donate_book_money, null);
        View rootLayout = view.findViewById(R.id.layout_root);
        TextView obtainButton = view.findViewById(R.id.tv_obtain_btn);
        View mainLayout = view.findViewById(R.id.layout_main);
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.anim_pop_fade_in_out);
        // A claim that fails or errors leaves the popup open with a toast so the user can retry.
        // Only a successful claim sets claimed before dismissing.
        obtainButton.setOnClickListener(v -> {
          showLoading();
          // second argument: 1 when claimed, 0 when the popup is dismissed without claiming
          EngineManager.getInstance()
              .getMallEngine()
              .updateMission(1, 1)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver() {
                @Override
                public void onNext(Object value) {
                  this.onResult((BaseResult) value);
                }

                public void onResult(BaseResult<Integer> result) {
                  hideLoading();
                  if (result == null || !result.checkParams()) {
                    ToastUtils.showCustom(getContext(), "领取失败，请重试");
                  } else {
                    // Starts a user info resync whose result is not used here. The popup is then
                    // dismissed with claimed set, so the dismiss listener sends no second update.
                    EngineManager.getInstance().getDownloadEngine().syncUserInfo(userInfo.getuId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver());
                    ToastUtils.showCustom(getContext(), "领取成功");
                    claimed = true;
                    popupWindow.dismiss();
                  }
                }

                @Override
                public void onError(Throwable throwable) {
                  hideLoading();
                  if (NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showCustom(getContext(), getString(R.string.network_error_msg));
                  } else {
                    ToastUtils.showCustom(getContext(), getString(R.string.network_error_pop));
                  }
                }
              });
        });
        rootLayout.setOnClickListener((view2) -> {
          popupWindow.dismiss();
        });
        // Any dismissal without a successful claim, including a tap on the root layout outside the
        // main panel, reports mission 1 with status 0 and then resyncs the user info.
        popupWindow.setOnDismissListener(() -> {
          if (!claimed) {
            EngineManager.getInstance()
                .getMallEngine()
                .updateMission(1, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                  @Override
                  public void onNext(Object value) {
                    this.onResult((BaseResult) value);
                  }

                  public void onResult(BaseResult<Integer> result) {
                    EngineManager.getInstance().getDownloadEngine().syncUserInfo(userInfo.getuId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver());
                  }
                });
          }
        });
        // Consuming touches on the main panel keeps them from reaching the root layout, whose
        // click would dismiss the popup.
        mainLayout.setOnTouchListener((v, event) -> {v.performClick();return true;});
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
      }
    }
  };

  @Override public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Each visibility change reruns the popup task. Becoming hidden only makes the task return
    // early and does not close a popup that is already open.
    hidden = !isVisibleToUser;
    donatePopupTask.run();
  }

  /**
   * @param page : 0-精选，1-男频，2-女频，3-书单
   */
  public void setCurrentPage(int page){
    // Out-of-range pages and calls made before the views are bound are ignored.
    if (page < pagerFragments.length && page>=0 && mViewPager!=null) {
      mViewPager.setCurrentItem(page);
    }
  }

  /**
   * Runs on the main thread for every UserInfo posted on the event bus and tells each built page
   * to redraw its groups; pages not yet created are skipped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveCollectionEvent(final UserInfo event) {
    BookMallPagerFragment mallPagerFragment = pagerFragments[0];
      for (BookMallPagerFragment pagerFragment : pagerFragments) {
        if (pagerFragment != null) {
          pagerFragment.refreshDisplayGroups();
        }
      }
  }

  /**
   * Inserts an ad placeholder after every loginBootNum-th group, never after the first. With
   * loginBootNum 3 and seven groups g0 to g6, the result is g0 g1 g2 ad g3 g4 g5 ad g6, nine
   * entries, with position ids Integer.MAX_VALUE minus 2 and minus 5. A value of zero or less,
   * null groups, or any exception while reading the config returns the list unchanged.
   */
  @Nullable private List<MallGroup> insertAdGroups(@Nullable List<MallGroup> groups) {
    try {
      int loginBootNum = AppContext.getInstance().getCommonConfig().getParamInfo().getLoginBootNumInInt();
      if (loginBootNum > 0 && groups != null) {
        // The capacity allows one insert per three groups; the list grows if more are added.
        List<MallGroup> newGroups = new ArrayList<>(groups.size() + groups.size()/3);
        for (int i = 0; i < groups.size(); i++) {
          newGroups.add(groups.get(i));
          // insert ad group
          if (i > 0 && (i+1) % loginBootNum == 0) {
            MallGroup mallGroup = new MallGroup();
            // Subtracting the index gives each placeholder in one list a distinct position id.
            mallGroup.setPositionId(Integer.MAX_VALUE - i);
            mallGroup.setStyle("102");
            mallGroup.setShowType(String.valueOf(-1));
            newGroups.add(mallGroup);
          }
        }
        return newGroups;
      }
    } catch (Exception e) {
    }
    return groups;
  }
}
