/*
 * Shows the user's bookshelf in a RecyclerView backed by a ShelfAdapter, and falls back to an
 * empty layout when there are no books. initViews runs initShelf, which may open the gender screen
 * or send a one-time first-open request, and then refreshBookList, which fills the adapter from
 * the in-memory shelf list of AppContext or from the user's database shelf records, newest first.
 * After that the shelf changes through EventBus: EditModeEvent drives edit mode and its title-bar
 * animations. CollectionEvent adds, removes, updates or reloads books, reading the database on a
 * pool thread and posting adapter changes back through mainHandler.
 */
package com.yr.cdread.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.coder.mario.android.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.ShelfAdapter;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.dao.ShelfRecordInfoDao;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.IndexMorePop;
import com.yr.cdread.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class ShelfFragment extends BaseFragment implements ExitGuard {

    /**
     * Block T is the normal title bar and block B the edit-mode bar holding the select-all and
     * finish buttons; showEditMode and hideEditMode slide them past each other by 52dp.
     */
    @BindView(R.id.title_layout_block_b)
    protected LinearLayout mTitleLayoutBlockB;
    @BindView(R.id.title_layout_block_t)
    protected RelativeLayout mTitleLayoutBlockT;
    @BindView(R.id.title_layout_block_b_btn_l)
    protected TextView mBlockBBtnL;
    @BindView(R.id.title_layout_block_b_btn_r)
    protected TextView mBlockBBtnR;
    /**
     * Bottom bar with the delete button; it slides up from below while editing and back down when
     * editing ends.
     */
    @BindView(R.id.bottom_layout_delete)
    protected ViewGroup bottomDeleteLayout;
    @BindView(R.id.bottom_btn_delete)
    protected TextView tvBottomDelete;
    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Bound to the main looper so work submitted to the fixed thread pool in
     * onReceiveCollectionEvent can hand adapter and view changes back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by getShelfAdapter; read it through that method, since the field may still be
     * null.
     */
    private ShelfAdapter shelfAdapter;

    private TimeComparator sortComparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans creation to destruction rather than resume to pause, so edit and
        // collection events posted while the fragment is paused still arrive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fg_shelf;
    }

    @Override
    protected void initViews() {
        prepareViews();
        initShelf();
    }

    /**
     * Empty hook run before initShelf; subclasses can set up extra views here.
     */
    protected void prepareViews() {
    }

    protected void initShelf() {
        // Marks that the first-open request was sent; it is saved before the request goes out, so
        // the request is made at most once even if it fails.
        boolean loadCollection = AppContext.getBoolean2("loadCollection", false);
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Without a config, or when sexShow is not "1", the stored gender type is forced to -1,
        // which keeps the check below from opening the gender screen.
        if (configInfo == null || !"1".equals(configInfo.getSexShow())) {
            AppContext.saveInt("sp_key_sex_type", -1);
        }
        // A stored type of 0, also the default passed here, means no gender chosen yet: the gender
        // screen opens and the first-open request is not sent on this pass.
        if (AppContext.getInt2("sp_key_sex_type", 0) == 0) {
            if (getActivity() != null) {
                AppNavigator.openSex(getActivity());
            }
        } else if (!loadCollection) {
            showEmptyView();
            AppContext.saveBoolean("loadCollection", true);
            ApiRequest.requestFirstOpen(new ShelfUpdateSubscriber());
        }
        // Runs on every path, so whatever the checks above decide, the shelf is filled from local
        // data right away.
        refreshBookList();

    }

    /**
     * The in-memory shelf list wins when it is non-empty; otherwise the current user's shelf
     * records are read. With no user or no records it shows the empty view and returns without
     * calling setBooks, so the adapter keeps whatever it held.
     */
    private void refreshBookList() {
        List<BookInfo> bookInfoList = new LinkedList<>();

        if (AppContext.getInstance().getShelfBooks().isEmpty()) {
            QueryBuilder<ShelfRecordInfo> listg = AppContext.getInstance().getDaoSession().getShelfRecordInfoDao().queryBuilder();

            List<ShelfRecordInfo> rets = new LinkedList<>();
            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            if (userInfo != null) {
                // Records come back oldest first, so when they go into the map keyed by book id a
                // later record overwrites an earlier one and each book appears once with its
                // newest time. Example: (A, 100), (B, 150), (A, 200) leave A at 200 and B at 150.
                List<ShelfRecordInfo> bookRecords = listg.where(ShelfRecordInfoDao.Properties.Uid.eq(String.valueOf(AppContext.getInstance().getUserInfo().getuId())))
                        .orderAsc(ShelfRecordInfoDao.Properties.Time)
                        .list();

                if (bookRecords != null && !bookRecords.isEmpty()) {
                    Map<String, ShelfRecordInfo> books = new TreeMap<>();
                    for (ShelfRecordInfo bookRecord : bookRecords) {
                        books.put(bookRecord.getBookId(), bookRecord);
                    }
                    // TreeMap values come out in book-id order, not time order; sorting is left to
                    // the comparator handed to setBooks.
                    rets.addAll(books.values());
                }
            }

            if (rets.size() > 0) {
                for (ShelfRecordInfo ret : rets) {
                    BookInfoDatabase bookInfoDatabase = ret.getBookInfo();
                    // Records whose linked book row is missing are skipped; the record's time is
                    // copied onto the row before parsing so the BookInfo sorts by the shelf
                    // record's time.
                    if (bookInfoDatabase != null) {
                        bookInfoDatabase.setTime(ret.getTime());
                        BookInfo bookInfo = BookInfo.parse(bookInfoDatabase);
                        bookInfo.setReadHistory(AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfoDatabase.getId()));
                        bookInfoList.add(bookInfo);
                    }
                }
            } else {
                showEmptyView();
                return;
            }
        } else {
            // Copying protects only the list itself; the BookInfo objects are shared with
            // AppContext, so the read histories set below are seen there too.
            ArrayList<BookInfo> cloneShelfBooks = new ArrayList<>(AppContext.getInstance().getShelfBooks());
            bookInfoList.addAll(cloneShelfBooks);
            for (BookInfo bookInfo : bookInfoList) {
                ReadHistory readHistory = AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId());
                bookInfo.setReadHistory(readHistory);
            }
        }
        // The same comparator instance is used by the add and update paths, keeping one order
        // across them.
        getShelfAdapter().setBooks(bookInfoList, getSortComparator());

        if (bookInfoList.size() > 0) {
            showBookList();
        } else {
            showEmptyView();
        }
    }

    @OnClick(R.id.title_layout_search)
    public void onTitleLayoutSearchClicked(View view) {
        AppNavigator.openSearch(getContext());
    }

    @OnClick(R.id.title_layout_more)
    public void onTitleLayoutMoreClicked(View view) {
        IndexMorePop pop = new IndexMorePop(getContext());
        pop.showAsDropDown(view, 0, 0);
        pop.setOnAddBookListener(() -> showAddBookDialog());// 追加按钮
        pop.setOnRecentReadListener(() -> {
            MobclickAgent.onEvent(getContext(), "shelf_recent_read_click");
            AppNavigator.openHistory((Context) getActivity());
        });// 最近阅读
        // Mode 1 is the list and 0 the three-column grid; the layout manager is replaced and every
        // row is rebound so existing items redraw under the new mode.
        pop.setOnShowModeChangeListener(isListMode -> {// 列表/封面切换
            getShelfAdapter().setShowMode(isListMode ? 1 : 0);

            MobclickAgent.onEvent(getContext(), isListMode ? "shelf_list_mode_click" : "shelf_cover_mode_click");
            mRecyclerView.setLayoutManager(isListMode ?
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) :
                    new GridLayoutManager(getActivity(), 3));
            getShelfAdapter().notifyDataSetChanged();
        });// 显示模式切换
        pop.setOnEditListener(() -> {// 进入编辑模式
            showEditMode();
        });
        // Only an ImageView anchor gets the icon swap: the close icon while the popup is open, the
        // more icon again once it is dismissed.
        if (view instanceof ImageView) {
            ImageView ivMore = (ImageView) view;
            pop.setOnDismissListener(() -> ivMore.setImageResource(R.drawable.sj_icon_more));
            ivMore.setImageResource(R.drawable.sj_icon_close);
        }

        MobclickAgent.onEvent(getContext(), "shelf_more_click");
    }

    @OnClick(R.id.title_layout_block_b_btn_l)
    public void onBlockBBtnLClicked(View view) {

        // Goes through the EventBus rather than the adapter; this fragment's own subscriber
        // toggles the selection, and any other subscriber sees the same event.
        EditModeEvent event = new EditModeEvent();
        event.setAction(EditModeEvent.ACTION_SELECT_ALL);// 全选切换
        EventBus.getDefault().post(event);
    }

    @OnClick(R.id.title_layout_block_b_btn_r)
    public void onBlockBBtnRClicked(View view) {
        EditModeEvent event = new EditModeEvent();
        // Also reached from onMainPageChanged and canExit with a null view; the subscriber then
        // runs hideEditMode.
        event.setAction(EditModeEvent.ACTION_STOP_EDIT);// 退出编辑
        EventBus.getDefault().post(event);
    }

    @OnClick(R.id.bottom_btn_delete)
    public void onEditModeDeletedClicked(View view) {
        // Calls the adapter directly, unlike the title-bar buttons, which post events.
        getShelfAdapter().deleteSelected();
    }

    @OnClick(R.id.local_file_load_btn)
    void onLocalLoadBtnClicked() {
        AppNavigator.openLocalFileBrowser(getActivity());
    }

    @OnClick(R.id.pager_skip_btn)
    void onToMallClicked() {
        // This fragment has no subscriber for PagerControlEvent; it only posts the request.
        PagerControlEvent event = new PagerControlEvent();
        event.setAction(PagerControlEvent.ACTION_SKIP_TO_MALL);// 跳转书城
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEditModeEvent(EditModeEvent event) {
        // ThreadMode.MAIN delivers on the UI thread, so the animations and adapter calls below
        // need no hand-off.
        if (event == null) {
            return;
        }
        if (EditModeEvent.ACTION_START_EDIT == event.getAction()) {// 进入编辑狀態
            showEditMode();
        } else if (EditModeEvent.ACTION_STOP_EDIT == event.getAction()) {// 退出编辑狀態
            hideEditMode();
        } else if (EditModeEvent.ACTION_SELECT_ALL == event.getAction()) {// 选择全部
            getShelfAdapter().toggleSelectAll();
        } else if (EditModeEvent.ACTION_DELETE_PICKED == event.getAction()) {// 删除书籍
            getShelfAdapter().deleteSelected();
        } else if (EditModeEvent.ACTION_SELECT_STATE_F == event.getAction()) {// 选择书籍
            mBlockBBtnL.setText("全选");
            tvBottomDelete.setText(
                    getShelfAdapter().getSelectedBooks().isEmpty() ? "删除" : "删除（" + getShelfAdapter().getSelectedBooks().size() + "本）");
        } else if (EditModeEvent.ACTION_SELECT_STATE_T == event.getAction()) {// 取消选择书籍
            mBlockBBtnL.setText("取消全选");
            tvBottomDelete.setText(
                    getShelfAdapter().getSelectedBooks().isEmpty() ? "删除" : "删除（" + getShelfAdapter().getSelectedBooks().size() + "本）");
        } else if (EditModeEvent.ACTION_DELETE_SELECT == event.getAction()) {// 删除长按的书籍
            getShelfAdapter().deleteSelectedBook();
        } else if (EditModeEvent.ACTION_CLICK_BOOK_DETAIL == event.getAction()) {//书籍信息
            BookInfo bookInfo = getShelfAdapter().getSingleSelected();
            // A null single selection opens nothing.
            if (bookInfo != null) {
                AppNavigator.openBookDetails(activity, bookInfo);
            }
        } else if (EditModeEvent.ACTION_CLICK_BOOK_ADD == event.getAction()) {// 显示添加书籍对话框
            showAddBookDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectionEvent(CollectionEvent event) {
        if (event == null) {
            return;
        }
        if (291 == event.getAction()) {// 清空
            // Clearing first matters: refreshBookList may return early without calling setBooks,
            // and the cleared list then stays empty behind the empty view.
            getShelfAdapter().getBooks().clear();
            refreshBookList();
            getShelfAdapter().notifyDataSetChanged();
        } else {
            if (event.getBundle() != null) {
                // The payload is the serializable list under key "set"; a missing bundle or an
                // empty list makes the event a no-op.
                List<BookInfo> postObject = (List<BookInfo>) event.getBundle().getSerializable("set");
                if (postObject != null && !postObject.isEmpty()) {
                    // The pool task does the database reads; adapter changes for add, delete and
                    // the final sort are posted back through mainHandler.
                    AppContext.getInstance().getFixedThreadPool().submit(() -> {

                        // Id map built on the pool thread from a copy of the adapter's list; null
                        // entries are skipped, and the map holds the adapter's own instances,
                        // which the delete and update branches work on.
                        Map<String, BookInfo> books = new TreeMap<>();
                        ArrayList<BookInfo> bookInfoList = new ArrayList<>(getShelfAdapter().getBooks());
                        for (BookInfo bookInfo : bookInfoList) {
                            if (bookInfo != null) {
                                books.put(bookInfo.getId(), bookInfo);
                            }
                        }

                        if (288 == event.getAction()) {// 添加书籍
                            List<BookInfo> appendBooks = new ArrayList<>();
                            for (BookInfo bookInfo : postObject) {
                                if (bookInfo == null) {
                                    continue;
                                }
                                // Books already on the shelf by id are dropped, so posting the
                                // same book again does not duplicate it; only new books get their
                                // read history loaded.
                                if (!books.containsKey(bookInfo.getId())) {
                                    ReadHistory readHistory = AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId());
                                    bookInfo.setReadHistory(readHistory);
                                    appendBooks.add(bookInfo);
                                }
                            }
                            if (!appendBooks.isEmpty()) {
                                mainHandler.post(() -> {
                                    getShelfAdapter().addBooks(appendBooks, 0, getSortComparator());
                                    // Checked after adding, so the first books to arrive switch
                                    // the screen from the empty view to the list.
                                    if (getShelfAdapter().getBooks().size() > 0) {
                                        showBookList();
                                    } else {
                                        showEmptyView();
                                    }
                                });
                            }
                        } else if (289 == event.getAction()) {// 删除书籍
                            // The whole removal runs on the UI thread; each posted book is matched
                            // by id and the adapter's own instance from the map is removed rather
                            // than the posted object.
                            mainHandler.post(() -> {
                                for (BookInfo bookInfo : postObject) {
                                    if (bookInfo == null) {
                                        continue;
                                    }
                                    if (books.containsKey(bookInfo.getId())) {
                                        BookInfo realBook = books.get(bookInfo.getId());
                                        getShelfAdapter().removeBook(realBook);

                                    }
                                }
                                // Read before showEmptyView, which calls exitEditMode; reading it
                                // afterwards would miss a last book deleted while editing, and the
                                // stop event that slides the title bars back would not be posted.
                                boolean wasEditing = getShelfAdapter().isEditMode();
                                if (getShelfAdapter().getBooks().size() > 0) {
                                    showBookList();
                                } else {
                                    showEmptyView();
                                }
                                if (wasEditing) {
                                    EditModeEvent delEvent = new EditModeEvent();
                                    delEvent.setAction(EditModeEvent.ACTION_STOP_EDIT);
                                    EventBus.getDefault().post(delEvent);
                                }
                            });
                        } else if (290 == event.getAction()) {// 更新书籍
                            // Existing books are changed in place on the pool thread with the
                            // posted time and a fresh read history; posted books not on the shelf
                            // are ignored.
                            for (BookInfo bookInfo : postObject) {
                                if (bookInfo != null) {
                                    if (books.containsKey(bookInfo.getId())) {
                                        BookInfo existBook = books.get(bookInfo.getId());
                                        existBook.setTime(bookInfo.getTime());
                                        ReadHistory readHistory = AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId());
                                        existBook.setReadHistory(readHistory);
                                    }
                                }
                            }
                            // Sorts the adapter's live list and notifies on the UI thread.
                            mainHandler.post(() -> {
                                Collections.sort(getShelfAdapter().getBooks(), getSortComparator());
                                getShelfAdapter().notifyDataSetChanged();
                            });
                        }
                    });
                }
            }
        }

    }

    /**
     * Lazily created; one instance serves every sort.
     */
    private TimeComparator getSortComparator() {
        if (sortComparator == null) {
            sortComparator = new TimeComparator();
        }
        return sortComparator;
    }

    /**
     * The normal bar rises out by 52dp, then the edit bar drops in from above while the delete bar
     * rises from below. The set's 320 ms applies to each child, so the hide runs from 0 to 320 ms
     * and both shows from 320 to 640 ms.
     */
    private void showEditMode() {
        getShelfAdapter().enterEditMode();
        int height = DensityUtils.dp2px(getContext(), 52.0f);
        ObjectAnimator hideAnim = new ObjectAnimator();
        hideAnim.setProperty(View.TRANSLATION_Y);
        hideAnim.setFloatValues(0, 0 - height);
        hideAnim.setTarget(mTitleLayoutBlockT);

        ObjectAnimator showAnim = new ObjectAnimator();
        showAnim.setProperty(View.TRANSLATION_Y);
        showAnim.setFloatValues(0 - height, 0);
        showAnim.setTarget(mTitleLayoutBlockB);

        ObjectAnimator showDeleteAnim = new ObjectAnimator();
        showDeleteAnim.setProperty(View.TRANSLATION_Y);
        showDeleteAnim.setFloatValues(height, 0);
        showDeleteAnim.setTarget(bottomDeleteLayout);

        AnimatorSet set = new AnimatorSet();
        set.play(showAnim).with(showDeleteAnim).after(hideAnim);
        set.setDuration(320);
        set.start();
    }

    /**
     * Reverse of showEditMode: the edit bar and delete bar leave together over 320 ms. The normal
     * bar's return is started by a runnable posted 320 ms later instead of by after() in the set,
     * so it begins as the hides end.
     */
    private void hideEditMode() {
        getShelfAdapter().exitEditMode();
        int height = DensityUtils.dp2px(getContext(), 52.0f);
        ObjectAnimator hideAnim = new ObjectAnimator();
        hideAnim.setProperty(View.TRANSLATION_Y);
        hideAnim.setFloatValues(0, 0 - height);
        hideAnim.setTarget(mTitleLayoutBlockB);

        ObjectAnimator showAnim = new ObjectAnimator();
        showAnim.setProperty(View.TRANSLATION_Y);
        showAnim.setFloatValues(0 - height, 0);
        showAnim.setTarget(mTitleLayoutBlockT);
        showAnim.setDuration(320);
        mTitleLayoutBlockT.postDelayed(AnimatorStartTask.of(showAnim), 320);

        ObjectAnimator hideDeleteAnim = new ObjectAnimator();
        hideDeleteAnim.setProperty(View.TRANSLATION_Y);
        hideDeleteAnim.setFloatValues(0, height);
        hideDeleteAnim.setTarget(bottomDeleteLayout);

        AnimatorSet set = new AnimatorSet();
        set.play(hideAnim).with(hideDeleteAnim);
        set.setDuration(320);
        set.start();

    }

    /**
     * Called on every page change of the main screen: a shelf left in edit mode leaves it.
     */
    public void onMainPageChanged() {
        if (getShelfAdapter().isEditMode()) {
            onBlockBBtnRClicked(null);
        }
    }

    /**
     * Built on first use; every access in this class goes through here, so the adapter exists even
     * before showBookList attaches it to the RecyclerView.
     */
    public ShelfAdapter getShelfAdapter() {
        if (shelfAdapter == null) {
            shelfAdapter = new ShelfAdapter(this);
        }
        return shelfAdapter;
    }

    protected void showBookList() {
        // Adapter and layout manager are attached only once, using the saved list/grid preference;
        // later calls only swap visibility, so a mode picked from the popup stays in place.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setNestedScrollingEnabled(false);

            boolean isLayoutList = AppContext.getBoolean2("shelf_show_mode_is_list", false);
            mRecyclerView.setLayoutManager(
                    isLayoutList ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
                            : new GridLayoutManager(getContext(), 3));

            mRecyclerView.setAdapter(getShelfAdapter());
        }

        emptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        // Only the adapter's edit flag is cleared; the title-bar animations belong to
        // hideEditMode.
        getShelfAdapter().exitEditMode();
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showAddBookDialog() {

        // Bottom-anchored dialog, full width and as tall as its content.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_bottom);
        dialog.setContentView(R.layout.dialog_add_book);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each option dismisses the dialog after acting; the recommend option posts the same
        // skip-to-mall request as the empty-view button.
        dialog.findViewById(R.id.layout_load).setOnClickListener(v -> {
            MobclickAgent.onEvent(getActivity(), "shelf_import_local_click");
            AppNavigator.openLocalFileBrowser(getActivity());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.layout_recommend).setOnClickListener(v -> {
            MobclickAgent.onEvent(getActivity(), "shelf_boutique_recommend_click");
            PagerControlEvent event = new PagerControlEvent();
            event.setAction(PagerControlEvent.ACTION_SKIP_TO_MALL);
            EventBus.getDefault().post(event);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public boolean canExit() {
        // While editing, an exit attempt only leaves edit mode and reports false; the next
        // attempt, with edit mode off, is allowed.
        boolean b = getShelfAdapter().isEditMode();
        if (b) {
            // Leaves edit mode as the finish button does, so the main screen's tab bar comes back.
            onBlockBBtnRClicked(null);
        }
        return !b;
    }

    /**
     * Orders books newest first by time.
     */
    private class TimeComparator implements Comparator<BookInfo> {
        @Override
        public int compare(BookInfo o1, BookInfo o2) {
            return compareByTime(o1, o2);
        }

        /**
         * f2's time is compared against f1's, so the larger time sorts first: f1 at 200 and f2 at
         * 100 give t1 = 100, t2 = 200 and -1, placing f1 ahead. A null on either side counts as
         * equal.
         */
        public int compareByTime(BookInfo f1, BookInfo f2) {
            if (f1 == null || f2 == null) {
                return 0;
            }

            long t1 = f2.getTime();
            long t2 = f1.getTime();
            return t1 < t2 ? -1 : t1 == t2 ? 0 : 1;
        }
    }

    /**
     * 更新数据库的书籍列表 以及获取推荐数据
     */
    private class ShelfUpdateSubscriber extends BaseObserver<BaseResult<FirstOpenResult>> {

        @Override
        public void onNext(BaseResult<FirstOpenResult> value) {
            handleResult(value);
        }

        @Override
        public void onError(Throwable e) {
            // A detached fragment is left alone; otherwise a failed first-open request shows the
            // empty view.
            if (isDetached()) {
                return;
            }

            showEmptyView();
        }

        public void handleResult(BaseResult<FirstOpenResult> baseResult) {
            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            // The result is ignored when the fragment is detached, there is no user, or
            // checkParams fails; on those paths no loading indicator has been shown.
            if (isDetached() || userInfo == null || baseResult == null || !baseResult.checkParams()) {
                return;
            }

            showLoading();

            ToastUtils.showCustom(appContext, "正在更新书架...");

            List guideBooks = baseResult.getData().getGuideBookList();

            List<BookInfo> shelfBookList = baseResult.getData().getShelfBookList();

            List<BookInfo> shelfBooks = new LinkedList<>();
            if (shelfBookList != null && shelfBookList.size() > 0) {
                for (BookInfo book : shelfBookList) {
                    // Keeps only the server's shelf books not yet stored for this user, checked by
                    // book id and user id.
                    if (!BookInfoDatabaseHelper.getInstance().container(book.getId(), String.valueOf(userInfo.getuId()))) {
                        shelfBooks.add(book);
                    }
                }
            }

            // Nothing new to add: the recommendation screen opens at once when there are guide
            // books and an activity, then the loading shown above is hidden.
            if (shelfBooks.isEmpty()) {
                if (guideBooks != null && guideBooks.size() > 0 && activity != null) {
                    AppNavigator.openFirstRecommend(activity, guideBooks);
                }
                hideLoading();
            } else {
                // New books go to the shelf engine on the io scheduler, and the result is observed
                // on the main thread, where the UI calls below are made.
                EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(userInfo.getuId()), shelfBooks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseResult<String>>() {
                            @Override
                            public void onNext(BaseResult<String> value) {
                                handleResult(value);
                            }

                            public void handleResult(BaseResult<String> result) {

                                hideLoading();
                                // The recommendation screen opens only after a valid add result;
                                // an error only hides the loading indicator.
                                if (result != null && result.checkParams() && guideBooks != null && guideBooks.size() > 0
                                        && activity != null) {
                                    AppNavigator.openFirstRecommend(activity, guideBooks);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                            }
                        });
            }
        }
    }

}
