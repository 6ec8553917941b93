/*
 * Shows the user's recharge records page by page inside the shared item-list screen. loadData
 * fetches page 1 and loadPage fetches later pages, both through loadRecords. loadRecords requests
 * the mall engine and passes the result to handleRecordsResult, which fills the adapter and sets
 * its load state. With no user, or an empty or failed first page, the header adapter is shown
 * instead of the items.
 */
package com.yr.cdread.activity;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.RechargeFooterAdapter;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * <p>充值历史记录</p>
 */
public class RechargeHistoryActivity extends BaseItemListActivity<RechargeFooterAdapter> {

  /**
   * True while a request is in flight; further calls are dropped until onNext or onError clears
   * it.
   */
  private boolean loading;

  @Override
  protected String getTitleText() {
    return "充值记录";
  }

  @Override
  public int getHeaderCount() {
    // Returns a drawable resource id, not a count.
    return R.drawable.empty_recharge;
  }

  @Override
  public String getHeaderTitle() {
    return "暂时没有充值记录";
  }

  @Override
  protected void initListData() {
    // do nothing
  }

  @Override
  protected void loadData() {
    loadRecords(1);
  }

  @Override
  protected void loadPage(int page) {
    loadRecords(page);
  }

  @Override
  protected Class getAdapterClass() {
    return RechargeFooterAdapter.class;
  }

  private void loadRecords(int page) {
    // Without a logged-in user nothing is requested: the refresh spinner stops and the header
    // adapter shows.
    if (AppContext.getInstance().getUserInfo() == null) {
      if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
        mRefreshLayout.setRefreshing(false);
      }
      useHeaderAdapter();
      return;
    }
    if (loading) {
      return;
    }
    loading = true;
    EngineManager.getInstance().getMallEngine().getRechargeHistory(page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<BaseResult<List<RechargeInfo>>>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(BaseResult<List<RechargeInfo>> result) {
            loading = false;
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
              mRefreshLayout.setRefreshing(false);
            }
            handleRecordsResult(page, result);
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            loading = false;
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
              mRefreshLayout.setRefreshing(false);
            }
            // When offline the expandable adapter is shown; when online, a failed request falls
            // back to the header adapter.
            if (!NetworkUtils.isNetworkAvailable(context)) {
              useExpandableAdapter();
            } else {
              useHeaderAdapter();
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void handleRecordsResult(int page, BaseResult<List<RechargeInfo>> result) {
    if (result != null && result.checkParams()) {
      List<RechargeInfo> rewards = result.getData();
      // A page of 20 or more rows sets load state 0; fewer rows set state 2. For example, 20 rows
      // leave state 0, while 7 rows set state 2 and are still shown.
      if (rewards != null && 20 <= rewards.size()) {
        getItemAdapter().setLoadState(0);
      } else {
        getItemAdapter().setLoadState(2);
        // An empty or null first page shows the header adapter and leaves the item list untouched.
        if (1 == page && (rewards == null || rewards.size() <= 0)) {
          useHeaderAdapter();
          return;
        }
      }
      // Page 1 replaces the list and later pages append to it.
      if (1 == page) {
        ((RechargeFooterAdapter) getItemAdapter()).setData(rewards);
      } else {
        ((RechargeFooterAdapter) getItemAdapter()).addData(rewards);
      }
      useItemAdapter();
    } else {
      // A bad result sets load state 2. Only on page 1 does it switch to the header adapter, so
      // rows from earlier pages stay on screen.
      getItemAdapter().setLoadState(2);
      if (1 == page) {
        useHeaderAdapter();
      }
    }
  }
}
