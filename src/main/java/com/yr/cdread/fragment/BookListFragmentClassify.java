/*
 * Loads a paged list of books for a category id read from the fragment arguments, 20 books per
 * page. Ids found in AppContext's positions map are fetched from the position endpoint; all others
 * go through the book engine's classify query, which also takes the current sort and gender. Each
 * request gets a ClassifyResponseObserver holding its page number, and handleResponse then updates
 * the adapter's page and load state, replaces or appends books, and picks the list or card
 * adapter. ClassifyScrollListener asks loadPage for the next page when the end of the list is
 * visible, and the loading field keeps requests from overlapping.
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
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.NetworkUtils;

import java.util.List;

public class BookListFragmentClassify extends BookListFragmentBase {

  /**
   * Set true when a request is issued and cleared by either observer callback; while it is true,
   * loadBooks sends no new request.
   */
  private boolean loading;
  /**
   * Re-read from the fragment arguments on every loadBooks call; if the arguments are null, the
   * previous values stay.
   */
  private int categoryId;
  private int flag;
  /**
   * Last sort passed to loadBooks, starting at 0; loadPage reuses it so paging keeps the same
   * ordering.
   */
  private int sort;
  private String gender;

  /**
   * Created lazily by getBookRankAdapter so the same listener instance is returned each time.
   */
  private ClassifyScrollListener scrollListener;

  @Override
  protected RecyclerView.OnScrollListener getScrollListener() {
    // Gives the base class the paging listener from getBookRankAdapter.
    return getBookRankAdapter();
  }

  public BookListFragmentClassify() {
    super();
  }

  /**
   * No "sex" argument is stored here, so loadBooks uses an empty gender.
   */
  public static BookListFragmentClassify newInstance(int categoryId) {
    return newInstanceWithFlag(categoryId, 0);
  }

  /**
   * The gender is stored under "sex" and passed by loadBooks to the classify query.
   */
  public static BookListFragmentClassify newInstanceWithGender(int categoryId, int flag, String gender) {
    Bundle args = new Bundle();
    args.putInt("id", categoryId);
    args.putInt("flag", flag);
    args.putString("sex", gender);
    BookListFragmentClassify fragment = new BookListFragmentClassify();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 根据参数构造实例
   *
   * @return 实例
   */
  public static BookListFragmentClassify newInstanceWithFlag(int categoryId, int flag) {
    Bundle args = new Bundle();
    args.putInt("id", categoryId);
    args.putInt("flag", flag);
    BookListFragmentClassify fragment = new BookListFragmentClassify();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void loadData() {
    // Always starts again from page 1 with the stored sort.
    loadPage(1);
  }

  @Override
  protected void initContent() {
    super.initContent();
    // Loads the first page as soon as the content is set up.
    loadData();
  }

  private void loadPage(int page) {
    loadBooks(page, sort);
  }

  /**
   * Public entry point for a new sort. It stores the sort, refreshes the arguments, derives the
   * event id, and sets the adapter state to 1. It then requests the page unless a request is
   * already running.
   */
  public void loadBooks(final int page, int sort) {
    this.sort = sort;
    Bundle args = getArguments();
    if (null != args) {
      categoryId = args.getInt("id");
      flag = args.getInt("flag");
      if (args.containsKey("sex")) {
        gender = args.getString("sex", "");
      } else {
        gender = "";
      }
    }

    // Non-negative ids are used directly as the event id, and negative ids map to fixed values.
    // For -3 and -4 the value also depends on sort: id -3 with sort 5 gives 403, with sort 0 gives
    // 401, and with sort 2 leaves 0. Any unlisted negative id stays 0.
    int eventId = 0;
    if (categoryId >= 0) {
      eventId = categoryId;
    } else {
      switch (categoryId) {
        case -7:
          eventId = 301;
          break;
        case -6:
          eventId = 303;
          break;
        case -5:
          eventId = 302;
          break;
        case -4:
          // For id -4, sort 0 and sorts 3 to 7 all give 415; any other sort leaves 0.
          if (0 != sort) {
            switch (sort) {
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
                eventId = 415;
                break;
            }
          } else {
            eventId = 415;
          }
          break;
        case -3:
          if (0 != sort) {
            switch (sort) {
              case 3:
                eventId = 401;
                break;
              case 4:
                eventId = 402;
                break;
              case 5:
                eventId = 403;
                break;
              case 6:
                eventId = 404;
                break;
              case 7:
                eventId = 405;
                break;
            }
          } else {
            eventId = 401;
          }
          break;
        case -2:
          eventId = 202;
          break;
        case -1:
          eventId = 201;
          break;
      }
    }
    getBookListAdapter().setEventId(eventId);
    // State 1 marks a load in progress; handleResponse replaces it with 0 or 2.
    getBookListAdapter().setLoadState(1);

    final ClassifyResponseObserver observer = new ClassifyResponseObserver(page);
    // A call made while loading is true only updates sort, arguments, event id and load state.
    if (loading == false) {
      loading = true;

      // The position endpoint takes neither sort nor gender.
      if (AppContext.getInstance().getPositions().containsKey(categoryId)) {
        ApiRequest.getPositionBooks(categoryId, page, 20, observer);
      } else {
        // 按分类获取数据
        EngineManager engine = EngineManager.getInstance();
        // The query runs on the IO scheduler and reports to the observer on the main thread, where
        // the adapter is changed. Its page size of 20 matches the full-page test in
        // handleResponse.
        engine.getBookEngine().getClassifyBooks(String.valueOf(categoryId),
            String.valueOf(sort), page, 20, gender)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer);
      }
    }
  }

  protected ClassifyScrollListener getBookRankAdapter() {
    if (null == scrollListener) {
      scrollListener = new ClassifyScrollListener();
    }
    return scrollListener;
  }

  /**
   * A response with ret 200 and at least 20 books sets state 0 so scrolling can fetch more; fewer
   * books set state 2. An empty first page, or a failed page 1, shows the card adapter. Example:
   * page 3 returning 12 books sets state 2 and appends them.
   */
  private void handleResponse(int page, NovelResponse<List<BookInfo>> view) {
    getBookListAdapter().setPage(page);
    if ((null != view) && (200 == view.getRet())) {
      List<BookInfo> bookList = view.getData();
      if ((null != bookList) && (20 <= bookList.size())) {
        getBookListAdapter().setLoadState(0);
      } else {
        getBookListAdapter().setLoadState(2);
        if ((1 == page) && ((null == bookList) || (0 >= bookList.size()))) {
          setBookCardAdapter();
          return;
        }
      }

      // Tags each book with the category id it was loaded from.
      if ((null != bookList) && (false == bookList.isEmpty())) {
        for (BookInfo info : bookList) {
          info.setFrom(categoryId);
        }
      }

      getBookListAdapter().setFlag(flag);

      // Page 1 replaces the list, so a new sort starts over; later pages append.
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
   * Loads more only when the book list adapter is showing, no refresh is running, state is 0 and
   * there are at least 20 books. Example: with 40 books, the last visible position at 39 and page
   * 2, it sets state 1 and calls loadPage(3).
   */
  private class ClassifyScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();

      if ((!mRefreshLayout.isRefreshingState()) && (
          (null != adapter) && (adapter == getBookListAdapter()))) {
        BookListAdapter bookAdapter = (BookListAdapter) adapter;

        if ((20 <= bookAdapter.getBooks().size())
            && (0 == bookAdapter.getLoadState())) {

          LinearLayoutManager layoutManager
              = (LinearLayoutManager) recyclerView.getLayoutManager();
          int lastItemPos = layoutManager.findLastVisibleItemPosition();
          int count = bookAdapter.getBooks().size();

          if (lastItemPos >= (count - 1)) {
            // Setting state 1 first keeps further scroll events from asking for the same page.
            bookAdapter.setLoadState(1);
            loadPage(bookAdapter.getPage() + 1);
          }
        }

      } // end if
    } // end onScrolled
  } // end class

  /**
   * Keeps its request's page so handleResponse knows whether to replace or append.
   */
  private class ClassifyResponseObserver extends BaseObserver {

    private int page;

    ClassifyResponseObserver(int page) {
      this.page = page;
    }

    @Override
    public void onNext(Object response) {
      this.onResponse((NovelResponse) response);
    }

    public void onResponse(NovelResponse<List<BookInfo>> view) {
      // Cleared before the detach check, so the flag is reset even when the result is dropped.
      loading = false;
      if (isDetached()) {
        return;
      }
      // Ends any pull-to-refresh spinner before the list changes.
      if ((mRefreshLayout != null) && (mRefreshLayout.isRefreshingState())) {
        mRefreshLayout.setRefreshing(false);
      }
      handleResponse(page, view);
    }

    @Override
    public void onError(Throwable throwable) {
      loading = false;
      if (isDetached()) {
        return;
      }
      if ((mRefreshLayout != null) && (mRefreshLayout.isRefreshingState())) {
        mRefreshLayout.setRefreshing(false);
      }
      // On error on any page, the plain adapter is shown when there is no network and the card
      // adapter otherwise.
      if (false == NetworkUtils.isNetworkAvailable(getContext())) {
        setBookPlainAdapter();
      } else {
        setBookCardAdapter();
      }
    }
  } // end inner class ClassifyResponseObserver
}
