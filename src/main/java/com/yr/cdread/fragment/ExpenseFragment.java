/*
 * Lists a user's paged money records, choosing the request by the type passed to newInstance.
 * reloadData rereads the type and loads page 1, and loadPage loads later pages. Both go through
 * loadRecords, which returns early when no user is logged in or a request is already running.
 * Results are handled on the main thread by handleRecords, which sets the adapter's holder style,
 * page and load state, replaces or appends rows, and falls back to the grid adapter when page 1
 * fails or is empty.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.RechargeAdapter;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ExpenseFragment extends BaseItemListFragment<RechargeAdapter> {

  /**
   * Read from the arguments in reloadData. It picks the request and is passed on as the adapter's
   * holder style.
   */
  private int recordType;
  /**
   * Blocks overlapping requests; it is cleared on both success and error.
   */
  private boolean loading;

  public static ExpenseFragment newInstance(int type) {
    Bundle args = new Bundle();
    args.putInt("type", type);

    ExpenseFragment fragment = new ExpenseFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void reloadData() {
    if (getArguments() != null) {
      recordType = getArguments().getInt("type");
    }

    loadRecords(1);
  }

  @Override
  protected void loadPage(int page) {
    loadRecords(page);
  }

  @Override
  protected Class getAdapterClass() {
    return RechargeAdapter.class;
  }

  private void loadRecords(final int page) {
    // Without a logged-in user no request is sent: any refresh spinner is stopped and the grid
    // adapter is shown.
    if (AppContext.getInstance().getUserInfo() == null) {
      if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
        mRefreshLayout.setRefreshing(false);
      }
      useGridAdapter();
      return;
    }
    if (loading) {
      return;
    }

    loading = true;

    Observable<BaseResult<List<RechargeInfo>>> observable;
    // Type 2 reads chapter purchases and 3 whole-book purchases. Any other value (4) reads the
    // coin log of type 2, the coins exchanged for VIP. The type is also the rows' holder style.
    if (recordType == 2) {
      observable = EngineManager.getInstance().getMallEngine().getConsumeRecords(page);
    } else if(recordType == 3) {
      observable = EngineManager.getInstance().getMallEngine().getWithdrawRecords(page);
    } else {
      observable = EngineManager.getInstance().getMallEngine().getRechargeRecords(page, 2);
    }

    // The request runs on the IO scheduler and results arrive on the main thread, where the
    // refresh layout and adapter are touched.
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<BaseResult<List<RechargeInfo>>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResult<List<RechargeInfo>> listBaseResult) {
                handleRecordsResult(listBaseResult);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loading = false;
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // A failure on any page marks loading as finished with state 2. Only page 1 also
                // changes the adapter.
                getCurrentAdapter().setLoadState(2);
                // On the first page, with no network the section adapter is used, otherwise the grid adapter.
                if (1 == page && !NetworkUtils.isNetworkAvailable(activity)) {
                    useSectionAdapter();
                } else if (1 == page) {
                    useGridAdapter();
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleRecordsResult(BaseResult<List<RechargeInfo>> baseResult) {
                loading = false;
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                handleRecords(page, baseResult);
            }

        });
  }

  private void handleRecords(int pageIndex, BaseResult<List<RechargeInfo>> baseResult) {
    getCurrentAdapter().setHolderStyle(recordType);
    getCurrentAdapter().setPage(pageIndex);
    // A null result, or one failing checkParams, ends paging. On page 1 the grid adapter also
    // replaces the list.
    if (baseResult == null || !baseResult.checkParams()) { // 加载失败
      getCurrentAdapter().setLoadState(2);
      if (1 == pageIndex) { // 第一页
        useGridAdapter();
      }

      return;
    }

    List<RechargeInfo> records = baseResult.getData();
    // A full page of 20 or more means more may follow (state 0), and fewer ends paging (state 2).
    // For example, a page 3 with 7 rows is appended and paging stops. Exactly 20 rows on the last
    // page lead to one more request, which returns fewer.
    if (records != null && 20 <= records.size()) {
      // 还有更多记录
      getCurrentAdapter().setLoadState(0);
    } else { // 记录加载完毕
      getCurrentAdapter().setLoadState(2);

      // An empty page 1 shows the grid adapter instead of an empty list and skips applyAdapter.
      if (1 == pageIndex && (records == null || records.size() <= 0)) { // 一条记录都没有
        useGridAdapter();
        return;
      }
    }

    // Page 1 replaces the rows; later pages are appended to them.
    if (1 == pageIndex) { // 第一页
      ((RechargeAdapter) getCurrentAdapter()).setRecords(records);
    } else {
      ((RechargeAdapter) getCurrentAdapter()).appendRecords(records);
    }

    applyAdapter();
  }

  @Override
  public int getColumnCount() {
    return R.drawable.empty_recharge;
  }

  @Override
  public String getHeaderText() {
    return "暂时没有消费记录";
  }
}
