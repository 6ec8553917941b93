/*
 * Shows one book. initViews checks the book from the intent, draws it at once with showBook, then
 * replaces it with the server's fuller copy and fills the recommended and author grids. Button
 * state comes from AppContext: the user, the purchased book map and the local shelf table.
 * showButtons recomputes it after loading, after adding to the shelf and on every resume. The ad
 * slot appears only when the saved audit switch matches and an ad config exists. The catalog opens
 * as a fragment over the content and closes after a chapter pick or on a PagerControlEvent, which
 * is why the screen registers with EventBus.
 */
package com.yr.cdread.activity;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.ads.AdClickListener;
import com.yr.cdread.ads.ShareListenerBuilder;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.bean.result.NovelInfoResult;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.fragment.CatalogFragment;
import com.yr.cdread.holder.book.BookItemCardHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.ShareDialog;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.mario.FloatLayout;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A book's page: cover, name, author, words, update, tags and description, its catalog, add to
 * shelf, read, buy the whole book or read free as VIP, share, recommended books, the author's
 * other books and an ad. Opened with the book under "bookInfo"; a book that carries only its id
 * is filled from the server.
 */
public class BookDetailsActivity extends BaseActivity {

    /** Recommended books shown at a time; "change" brings the next ones. */
    private static final int RECOMMEND_COUNT = 4;
    /** Lines of the description before it is expanded. */
    private static final int DESCRIPTION_LINES = 3;

    FloatLayout mFloatLayout;
    RecyclerView mRecyclerView;
    RecyclerView rvAuthorBooks;
    ViewGroup vipTagLayout;
    TextView tvVipMessage;
    TextView mNameView;
    ImageView mCoverView;
    TextView mAuthorView;
    ImageView mBlurCoverView;
    TextView mDescriptionView;
    ImageView mDescriptionSwitch;
    TextView tvBookPayType;
    TextView mBookWordsView;
    TextView mBookUpdateView;
    View mTitleLayoutDiv;
    ImageView mTitleLayoutBack;
    ImageView ivShare;
    TextView mTitleLayoutTitle;
    /**
     * mBtnLayoutAdd serves non-VIP books and mBtnLayoutAddX serves VIP books; each sits in its own
     * parent, and showButtons switches which parent is visible.
     */
    TextView mBtnLayoutAdd;
    TextView mBtnLayoutAddX;
    TextView tvBottomPay;
    NestedScrollView mScrollView;
    RelativeLayout headLayout;
    ViewGroup mTitleLayout;
    TextView mCatalogView;
    RelativeLayout mRlAd;
    TextView tvTitleName;
    TextView tvVipTitle;
    TextView tvPriceTitle;
    ImageView ivChangeAgain;
    ViewGroup authorBookLayout;

    /**
     * Shows a placeholder while the cover loads and a holder image if it fails; the blurred
     * background load uses neither.
     */
    private final RequestOptions coverOptions = new RequestOptions()
            .placeholder(R.drawable.qy_drawable_book_cover_loading)
            .error(R.drawable.qy_img_book_cover_holder);
    /**
     * The adapters hold these same list objects, so changes are made in place and followed by a
     * notify.
     */
    private final List<BookInfo> recommendBooks = new ArrayList<>();
    private final List<BookInfo> authorBooks = new ArrayList<>();
    /**
     * Starts as the intent's copy, which may hold little more than an id, and is replaced by the
     * server copy once that loads.
     */
    private BookInfo bookInfo;
    private boolean descriptionExpanded;
    /**
     * True after a successful server load; the buy button stays hidden until then.
     */
    private boolean loaded;
    private ADPresenter adPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_details;
    }

    @Override
    protected void initViews() {
        // A missing or id-less book toasts and finishes before EventBus registration or any
        // request.
        bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.getId())) {
            ToastUtils.showCustom(this, "书籍信息错误!");
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // Four columns each. Scrolling is left to the outer NestedScrollView, and the grids are
        // not focusable, so they do not pull the scroll position toward themselves.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        // Shows RECOMMEND_COUNT cards at a time out of a possibly longer list.
        mRecyclerView.setAdapter(new BookGridAdapter(recommendBooks, RECOMMEND_COUNT));
        rvAuthorBooks.setLayoutManager(new GridLayoutManager(this, 4));
        rvAuthorBooks.setNestedScrollingEnabled(false);
        rvAuthorBooks.setFocusable(false);
        // Only the first four of the author's books are shown.
        rvAuthorBooks.setAdapter(new BookGridAdapter(authorBooks, 4));
        mAuthorView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(bookInfo.getAuthor())) {
                AuthorDetailActivity.launch(activity, bookInfo.getAuthor());
            }
        });
        tvBottomPay.setOnClickListener(v -> AppNavigator.openBuyBook(activity, bookInfo, false));
        // The title bar lies over the cover header; past the header it turns solid and shows the name.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // For example, with a 600 px header and a 150 px title bar, the bar turns solid from
            // scroll y 450 on.
            boolean past = y >= headLayout.getHeight() - mTitleLayout.getHeight();
            // 0 is a fully transparent color.
            mTitleLayout.setBackgroundColor(past ? ContextCompat.getColor(this, R.color.bar_bg) : 0);
            mTitleLayoutDiv.setVisibility(past ? View.VISIBLE : View.GONE);
            tvTitleName.setVisibility(past ? View.VISIBLE : View.GONE);
            mTitleLayoutTitle.setVisibility(past ? View.GONE : View.VISIBLE);
        });
        // The intent's copy is shown first so the page is not empty while the request runs;
        // loadBookInfo then redraws it.
        showBook();
        loadBookInfo();
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the reader, a pay or a VIP screen: the shelf, purchase and VIP state may have changed.
        if (bookInfo != null) {
            showButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adPresenter != null) {
            // Runs only if loadAd actually set up a presenter.
            adPresenter.closeAD();
            adPresenter.clearAD();
        }
    }

    private void loadBookInfo() {
        showLoading();
        // The request takes the numeric form of the book id.
        EngineManager.getInstance().getBookEngine().getNovelInfo(bookInfo.getIdInInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NovelResponse<NovelInfoResult>>() {
                    @Override
                    public void onNext(NovelResponse<NovelInfoResult> result) {
                        // Hidden first on every path, so the dialog does not stay up.
                        hideLoading();
                        if (result == null || result.getData() == null || result.getData().getInfo() == null) {
                            // Shows the server's message when there is one, otherwise a generic
                            // text; the intent's copy stays on screen.
                            ToastUtils.showCustom(activity, result == null || TextUtils.isEmpty(result.getMsg())
                                    ? "获取书籍信息失败" : result.getMsg());
                            return;
                        }
                        NovelInfoResult data = result.getData();
                        // Copies the intent's from value onto the server copy before that copy
                        // replaces bookInfo.
                        data.getInfo().setFrom(bookInfo.getFrom());
                        bookInfo = data.getInfo();
                        // Set before showBook so that showButtons can reveal the buy button.
                        loaded = true;
                        showBook();
                        recommendBooks.clear();
                        if (data.getRecommend() != null) {
                            recommendBooks.addAll(data.getRecommend());
                        }
                        // The adapter reads the same list, so a notify is enough to redraw it.
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        authorBooks.clear();
                        if (data.getAuthorNovels() != null) {
                            authorBooks.addAll(data.getAuthorNovels());
                        }
                        // The whole author section is hidden when the author has no other books.
                        authorBookLayout.setVisibility(authorBooks.isEmpty() ? View.GONE : View.VISIBLE);
                        rvAuthorBooks.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.showCustom(activity, "获取书籍信息失败，请检查网络");
                    }
                });
    }

    /**
     * Rebuilds every field from bookInfo, so it serves both the intent copy and the server copy;
     * old tags are removed before new ones are added.
     */
    private void showBook() {
        mNameView.setText(bookInfo.getName());
        tvTitleName.setText(bookInfo.getName());
        // Missing fields become empty text rather than a literal "null".
        mAuthorView.setText(TextUtils.isEmpty(bookInfo.getAuthor()) ? "" : bookInfo.getAuthor() + " 著");
        mBookWordsView.setText(join(bookInfo.getType(), bookInfo.getWords()));
        mBookUpdateView.setText(TextUtils.isEmpty(bookInfo.getUpdate()) ? "" : "更新至 " + bookInfo.getUpdate());
        mCatalogView.setText(TextUtils.isEmpty(bookInfo.getChapter()) ? "" : "共" + bookInfo.getChapter() + "章");
        mDescriptionView.setText(bookInfo.getDescription());
        if (!TextUtils.isEmpty(bookInfo.getCover())) {
            // Loads through the application context, so the requests are not tied to this
            // activity's lifecycle.
            Glide.with(appContext).load(bookInfo.getCover()).apply(coverOptions).into(mCoverView);
            Glide.with(appContext).load(bookInfo.getCover()).into(mBlurCoverView);
        }
        mFloatLayout.removeAllViews();
        if (bookInfo.getTags() != null) {
            // The gap is 6 dp and the vertical padding is a third of it: at density 2 that is 12
            // px and 4 px.
            int gap = DensityUtils.dp2px(this, 6);
            for (String tag : bookInfo.getTags()) {
                TextView tagView = new TextView(this);
                tagView.setText(tag);
                tagView.setTextSize(12);
                tagView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                tagView.setBackgroundResource(R.drawable.tag_bg);
                tagView.setPadding(gap, gap / 3, gap, gap / 3);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = gap;
                params.bottomMargin = gap;
                mFloatLayout.addView(tagView, params);
            }
        }
        // The tag area is hidden when the book has no tags.
        mFloatLayout.setVisibility(mFloatLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        tvBookPayType.setText(payTypeText());
        showButtons();
    }

    /**
     * For example, ("Fantasy", "1.2M") gives "Fantasy | 1.2M". An empty first part gives just the
     * second, or "" when that is null.
     */
    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " | " + second;
    }

    private String payTypeText() {
        // Types are tested in this order, so the first matching label wins and any other type
        // reads as free. For type 2 the label adds the number of free opening chapters when it is
        // positive.
        if (bookInfo.isTypeOf(1)) {
            return "限时免费";
        } else if (bookInfo.isTypeOf(2)) {
            return bookInfo.getChapterFreeNum() > 0 ? "按章收费 · 前" + bookInfo.getChapterFreeNum() + "章免费" : "按章收费";
        } else if (bookInfo.isTypeOf(3)) {
            return "全本收费";
        } else if (bookInfo.isTypeOf(4)) {
            return "VIP书籍";
        }
        return "免费";
    }

    /**
     * Shelf state on both add buttons; the VIP bar for VIP books, the buy button for a whole-book
     * book not bought yet.
     */
    private void showButtons() {
        boolean onShelf = isOnShelf();
        // Both add buttons are kept in step, because either one can be the visible one.
        for (TextView add : new TextView[]{mBtnLayoutAdd, mBtnLayoutAddX}) {
            add.setText(onShelf ? "已在书架" : "加入书架");
            add.setEnabled(!onShelf);
        }
        UserInfo user = AppContext.getInstance().getUserInfo();
        // Only getIsVip equal to 1 counts as VIP.
        boolean vip = user != null && user.getIsVip() == 1;
        boolean vipBook = bookInfo.isTypeOf(4);
        vipTagLayout.setVisibility(vipBook ? View.VISIBLE : View.GONE);
        tvVipMessage.setText(vip ? "您已是VIP，本书免费读" : "开通VIP，免费读本书 >");
        ((View) mBtnLayoutAddX.getParent()).setVisibility(vipBook ? View.VISIBLE : View.GONE);
        ((View) mBtnLayoutAdd.getParent()).setVisibility(vipBook ? View.GONE : View.VISIBLE);
        // Bought means the id is a key in AppContext's purchased map, which is filled from
        // purchase records.
        boolean bought = AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId());
        // A whole-book book without a price gets neither the price line nor the buy button.
        boolean wholeBook = bookInfo.isTypeOf(3) && !TextUtils.isEmpty(bookInfo.getPayPrice());
        tvPriceTitle.setVisibility(wholeBook ? View.VISIBLE : View.GONE);
        tvPriceTitle.setText(bought ? "已购买全本" : "全本价格：" + bookInfo.getPayPrice() + "元");
        // Hidden until the server copy has loaded, and again once the book is bought.
        tvBottomPay.setVisibility(wholeBook && loaded && !bought ? View.VISIBLE : View.GONE);
    }

    private boolean isOnShelf() {
        UserInfo user = AppContext.getInstance().getUserInfo();
        // Checks the local shelf table for this book and user; a logged-out user has no shelf.
        return user != null && BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(user.getuId()));
    }

    private void loadAd() {
        // The literal key is the one AppContext saves under. With version code 57, "570" allows
        // ads, while "571" or "560" does not.
        String auditSwitch = AppContext.getString("cdread_audit_switch_key", "");
        // As on the other ad slots: ads only once the switch reads "<versionCode>…0".
        boolean show = auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(this))) && auditSwitch.endsWith("0");
        CommonADConfig config = AppContext.getInstance().getCommonAdConfig();
        // When any of these is missing nothing is set up, adPresenter stays null and onDestroy
        // skips it.
        if (!show || config == null || config.getBookDetailADInfo() == null
                || config.getBookDetailADInfo().getSourceList() == null) {
            return;
        }
        adPresenter = new ADPresenter(this);
        // The configured show type picks the strategy that chooses among the sources; the second
        // argument names this slot.
        adPresenter.setStrategy(ADStrategyFactory.create(config.getBookDetailADInfo().getShowType(), "book_detail_ad"));
        int width = DensityUtils.getScreenWidth(this);
        // The height is 9/16 of the screen width: a width of 1080 px gives 607 px.
        int height = (int) (width * 0.5625f);
        for (CommonADConfig.ADSource source : config.getBookDetailADInfo().getSourceList()) {
            // Each configured source becomes one facade carrying its weight and order. Only
            // YR-type sources get the click listener, which holds the activity through a weak
            // reference.
            adPresenter.addADConfigInfo(new ADFacade.Builder().setPosition(ADPosition.BOOK_DETAIL.position)
                    .setRootView(mRlAd)
                    .setAppName(getString(R.string.app_name)).setAid(source.getAppID())
                    .setPid(source.getPlaceID()).setType(source.getType()).setHeight(height).setWidth(width)
                    .setWeight(source.getRate())
                    .setOrder(source.getSupplySort())
                    .setYradClickListener(source.getType() == ADType.YR.type ? new AdClickListener(new WeakReference<>(this)) : null)
                    .build());
        }
        adPresenter.setADListener(new ADListener.ADAdapterListener() {
            @Override
            public void onADLoaded(ADFacade adFacade) {
                // The slot becomes visible only when an ad loads and hides again when the ad is
                // closed; no-ad and error callbacks only log.
                mRlAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoAD(ADFacade adFacade, Exception e) {
                Log.e("COMMON_AD", "book detail no ad " + e.getMessage());
            }

            @Override
            public void onADClosed(ADFacade adFacade) {
                mRlAd.setVisibility(View.GONE);
            }

            @Override
            public void onADError(ADFacade adFacade, Exception e) {
                Log.e("COMMON_AD", "book detail ad error " + e.getMessage());
            }
        });
        adPresenter.showAD(this);
    }

    void onUserVipTagClicked(View view) {
        UserInfo user = AppContext.getInstance().getUserInfo();
        // A tap does nothing for users who are already VIP.
        if (user == null || user.getIsVip() != 1) {
            AppNavigator.openVip(this, bookInfo.getName());
        }
    }

    void onBookDescriptionClicked(View view) {
        // Toggles between DESCRIPTION_LINES lines and no limit, and flips the arrow icon to match.
        descriptionExpanded = !descriptionExpanded;
        mDescriptionView.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : DESCRIPTION_LINES);
        mDescriptionSwitch.setImageResource(descriptionExpanded
                ? R.drawable.xiangqing_icon_triangle_up : R.drawable.xiangqing_icon_triangle_down);
    }

    void onTitleLayoutBackClicked(View view) {
        finish();
    }

    void onShareClicked() {
        // Reports the share without waiting for it; the empty observer ignores the result, and the
        // dialog opens either way.
        EngineManager.getInstance().getBookEngine().reportShare(bookInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new BaseObserver<>());
        ShareDialog dialog = new ShareDialog(this);
        // The dialog calls back with the chosen platform. The share carries a web page built from
        // the book id, together with the book's name, description and cover.
        dialog.setOnShareListener(platform -> new ShareAction(BookDetailsActivity.this)
                .setPlatform(platform)
                .withText("分享面板")
                .withMedia(new UMWeb(String.format("http://share.example/book/index.html?id=%s", bookInfo.getId()),
                        bookInfo.getName(), bookInfo.getDescription(), new UMImage(BookDetailsActivity.this, bookInfo.getCover())))
                .setCallback(new ShareListenerBuilder()
                        .setErrorListener((p, t) -> ToastUtils.showCustom(activity, "分享失败：" + t.getMessage()))
                        .setResultListener(p -> ToastUtils.showCustom(activity, "分享成功"))
                        .onCancel(p -> ToastUtils.showCustom(activity, "分享已取消"))
                        .build())
                .share());
        dialog.show();
    }

    void onBtnLayoutAddClicked(View view) {
        UserInfo user = AppContext.getInstance().getUserInfo();
        // Without a user nothing is added, and the screen from AppNavigator.openAbout opens
        // instead.
        if (user == null) {
            AppNavigator.openAbout(this);
            return;
        }
        // No request is sent when the local table already holds the book.
        if (isOnShelf()) {
            return;
        }
        showLoading();
        EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(user.getuId()), bookInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> result) {
                        hideLoading();
                        if (result != null && result.checkParams()) {
                            ToastUtils.showCustom(activity, "已加入书架");
                            // showButtons reads the local shelf table again, so the buttons change
                            // only if the book is in it by now.
                            showButtons();
                        } else {
                            ToastUtils.showCustom(activity, getString(R.string.add_shelf_failed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.showCustom(activity, getString(R.string.add_shelf_failed));
                    }
                });
    }

    /**
     * The catalog slides in over the whole screen; a chapter tapped in it opens the reader there.
     */
    void onCatalogBtnClicked(View view) {
        // The tag check stops a second tap from stacking another catalog.
        if (getSupportFragmentManager().findFragmentByTag("catalog") != null) {
            return;
        }
        // A picked chapter closes the catalog first, then opens the reader at that chapter.
        CatalogFragment fragment = CatalogFragment.newInstance(bookInfo, chapter -> {
            closeCatalog();
            bookInfo.setReadChapter(chapter);
            AppNavigator.openSMReader(this, bookInfo);
        });
        // Added over the window's content view and placed on the back stack, so the back key
        // closes it.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "catalog")
                .addToBackStack("catalog")
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPagerControlEvent(PagerControlEvent event) {
        // Only the background-clicked action is handled; other actions are ignored.
        if (PagerControlEvent.ACTION_CATALOG_BG_CLICKED == event.getAction()) {
            closeCatalog();
        }
    }

    private void closeCatalog() {
        if (getSupportFragmentManager().findFragmentByTag("catalog") != null) {
            // Pops the catalog entry along with anything above it; when no catalog is shown
            // nothing happens.
            getSupportFragmentManager().popBackStack("catalog", android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Opens the reader where the user left off (the reader finds the saved chapter itself).
     */
    void onBtnLayoutReadClicked(View view) {
        // Clears any chapter left over from an earlier catalog pick.
        bookInfo.setReadChapter(0);
        AppNavigator.openSMReader(this, bookInfo);
    }

    /**
     * VIP users read the VIP book free; others are offered VIP first.
     */
    void onBtnReadFreeClicked(View view) {
        UserInfo user = AppContext.getInstance().getUserInfo();
        // Uses the same VIP test as showButtons: getIsVip equal to 1.
        if (user != null && user.getIsVip() == 1) {
            onBtnLayoutReadClicked(view);
        } else {
            AppNavigator.openVip(this, bookInfo.getName());
        }
    }

    void onChangeAgainClick(View view) {
        // The rotation is reset first, so every tap animates a full turn from 0.
        ivChangeAgain.setRotation(0);
        ivChangeAgain.animate().rotation(360).setDuration(500);
        // Rotates the list left by RECOMMEND_COUNT so the next four come first: a,b,c,d,e,f
        // becomes e,f,a,b,c,d. With exactly four books the order comes back unchanged, and an
        // empty list ends the loop at once.
        for (int i = 0; i < RECOMMEND_COUNT && !recommendBooks.isEmpty(); i++) {
            recommendBooks.add(recommendBooks.remove(0));
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A grid of book cards, at most max of them; a card opens that book's details.
     */
    private class BookGridAdapter extends RecyclerView.Adapter<BookItemHolder> {
        private final List<BookInfo> books;
        /**
         * The largest number of cards shown, however long the list is.
         */
        private final int max;

        BookGridAdapter(List<BookInfo> books, int max) {
            this.books = books;
            this.max = max;
        }

        @NonNull
        @Override
        public BookItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookItemCardHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull BookItemHolder holder, int position) {
            // position is always below getItemCount, so it stays inside the list.
            BookInfo book = books.get(position);
            holder.bind(book);
            // context is the activity alias from BaseActivity; each card opens a new details
            // screen on top of this one.
            holder.itemView.setOnClickListener(v -> AppNavigator.openBookDetails(context, book));
        }

        @Override
        public int getItemCount() {
            // For example, 10 recommendations with a max of 4 give 4 cards.
            return Math.min(max, books.size());
        }
    }
}
