/*
 * Loads one unpaged ranking list for the "type" argument and shows it through the list adapter. An
 * empty or failed result falls back to the card adapter, and an error falls back to the plain
 * adapter when the network is down.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.NetworkUtils;

import java.util.List;

public class BookListFragmentRanking extends BookListFragmentBase {

  @Override
  protected void loadData() {

    Bundle args = getArguments();

    // Needs arguments holding "type"; the whole ranking arrives in a single response.
    ApiRequest.getRankingBooks(args.getString("type"), new RankingResponseObserver());
  }

  @Override
  protected void initContent() {
    super.initContent();
  }

  private class RankingResponseObserver extends BaseObserver {

    @Override
    public void onNext(Object response) {
      this.onResponse((NovelResponse) response);
    }

    public void onResponse(NovelResponse<List<BookInfo>> view) {
      if (isDetached()) {
        return;
      }
      if (mRefreshLayout.isRefreshingState()) {
        mRefreshLayout.setRefreshing(false);
      }
      if ((null != view) && (200 == view.getRet())) {
        List<BookInfo> bookList = view.getData();
        if ((null != bookList) && (0 < bookList.size())) {
          // State 2 marks the list as complete, since rankings have no further pages.
          getBookListAdapter().setLoadState(2);
          getBookListAdapter().setBooks(bookList);
          setBookListAdapter();
        } else {
          setBookCardAdapter();
        }
      } else {
        setBookCardAdapter();
      }
    }


    @Override
    public void onError(Throwable throwable) {
      if (isDetached()) {
        return;
      }
      if (mRefreshLayout.isRefreshingState()) {
        mRefreshLayout.setRefreshing(false);
      }
      if (NetworkUtils.isNetworkAvailable(getContext())) {
        setBookCardAdapter();
      } else {
        setBookPlainAdapter();
      }
    }
  }
}
