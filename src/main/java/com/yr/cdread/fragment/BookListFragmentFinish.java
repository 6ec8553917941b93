/*
 * Shows a paged list of books for a string id from the fragment arguments, parsed as an integer,
 * 20 books per page. Ids in AppContext's positions map are fetched from the position endpoint; all
 * others come from getBookList with a fixed argument of 2. FinishScrollListener fetches the next
 * page when the end is visible and the adapter state is 0. FinishResponseObserver passes each
 * result and its page to handleResponse. Repeat fetches are held back only by the load state,
 * which the scroll listener sets to 1 before each request.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yr.cdread.AppContext;
import com.yr.cdread.adapter.BookListAdapter;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.NetworkUtils;

import java.util.List;

public class BookListFragmentFinish extends BookListFragmentBase {

  private FinishScrollListener scrollListener;

  @Override
  protected RecyclerView.OnScrollListener getScrollListener() {
    return getBookRankAdapter();
  }

  public BookListFragmentFinish() {
    super();
  }

  /**
   * The id is kept as a string, and loadBooks parses it with Integer.parseInt, so it must hold an
   * integer.
   */
  public static BookListFragmentFinish newInstance(String id) {
    Bundle args = new Bundle();
    args.putString("id", id);
    BookListFragmentFinish fragment = new BookListFragmentFinish();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void loadData() {
    loadBooks(1);
  }

  @Override
  protected void initContent() {
    // No load starts here; loadData fetches page 1.
    super.initContent();
  }

  /**
   * Does nothing when the fragment has no arguments.
   */
  private void loadBooks(final int page) {
    Bundle args = getArguments();
    if (null != args) {
      final String id = args.getString("id");
      final FinishResponseObserver observer = new FinishResponseObserver(page);

      if (AppContext.getInstance().getPositions().containsKey(Integer.parseInt(id))) {
        ApiRequest.getPositionBooks(Integer.parseInt(id), page, 20, observer);
      } else {
        ApiRequest.getBookList(Integer.parseInt(id), 2, page, 20, observer);
      }
    }
  }

  protected FinishScrollListener getBookRankAdapter() {
    if (null == scrollListener) {
      scrollListener = new FinishScrollListener();
    }
    return scrollListener;
  }

  private void handleResponse(int page, NovelResponse<List<BookInfo>> view) {
    getBookListAdapter().setPage(page);
    // The event id is 204 on every page.
    getBookListAdapter().setEventId(204);
    if ((null != view) && (200 == view.getRet())) {
      List<BookInfo> bookList = view.getData();
      // A full page of 20 keeps paging open with state 0, and a shorter page ends it with state 2.
      // An empty first page shows the card adapter instead of the list.
      if ((null != bookList) && (20 <= bookList.size())) {
        getBookListAdapter().setLoadState(0);
      } else {
        getBookListAdapter().setLoadState(2);
        if ((1 == page) && ((null == bookList) || (0 >= bookList.size()))) {
          setBookCardAdapter();
          return;
        }
      }

      // Page 1 replaces the books; later pages append.
      if (1 == page) {
        getBookListAdapter().setBooks(bookList);
      } else {
        getBookListAdapter().addBooks(bookList);
      }
      setBookListAdapter();
    } else {
      getBookListAdapter().setLoadState(2);
      if (1 == page) {
        setBookCardAdapter();
      }
    }
  }

  /**
   * Fires a next-page load when the last book is visible, no refresh is running, state is 0 and at
   * least 20 books are shown.
   */
  private class FinishScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();

      if ((!mRefreshLayout.isRefreshingState()) && (
          (null != adapter) && (adapter == getBookListAdapter()))) {
        BookListAdapter bookAdapter = (BookListAdapter) adapter;

        if ((null != bookAdapter) && (20 <= bookAdapter.getBooks().size())
            && (0 == bookAdapter.getLoadState())) {

          LinearLayoutManager layoutManager
              = (LinearLayoutManager) recyclerView.getLayoutManager();
          int lastItemPos = layoutManager.findLastVisibleItemPosition();
          int count = bookAdapter.getBooks().size();

          if (lastItemPos >= (count - 1)) {
            // Setting state 1 first keeps later scroll events from requesting the same page.
            bookAdapter.setLoadState(1);
            loadBooks(bookAdapter.getPage() + 1);
          }
        }

      } // end if
    } // end onScrolled
  } // end class

  private class FinishResponseObserver extends BaseObserver {

    private int page;

    FinishResponseObserver(int page) {
      this.page = page;
    }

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
      handleResponse(page, view);
    }


    @Override
    public void onError(Throwable throwable) {
      if (isDetached()) {
        return;
      }
      if (mRefreshLayout.isRefreshingState()) {
        mRefreshLayout.setRefreshing(false);
      }
      // A failed later page resets state to 0, so the next scroll to the end retries it. Only a
      // failed first page switches the adapter: plain with no network, card otherwise.
      if (1 != page) {
        getBookListAdapter().setLoadState(0);
        return;
      }
      if (false == NetworkUtils.isNetworkAvailable(getContext())) {
        setBookPlainAdapter();
      } else {
        setBookCardAdapter();
      }
    }
  } // end inner class FinishResponseObserver
}
