/*
 * Shows a book's chapter list in a menu that slides in from the left over a fading background, and
 * fills it from the network. The fragment's enter and exit transitions are 420 ms carrier
 * animators whose start triggers the real slide-in or slide-out. When the slide-in ends, the
 * catalog request is sent, plus the bought-chapter request for a logged-in user. The RecyclerView
 * swaps among three lazily built adapters: a placeholder while loading, a message adapter for
 * errors or an empty catalog with tap-to-retry, and the chapter adapter. Taps on the back icon or
 * the background only post a bus event and do not remove the fragment here.
 */
package com.yr.cdread.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.coder.mario.android.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.CatalogAdapter;
import com.yr.cdread.adapter.CatalogErrorAdapter;
import com.yr.cdread.adapter.PlaceholderAdapter;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.observer.IntCallback;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CatalogFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.menu_layout)
    protected LinearLayout mMenuLayout;

    @BindView(R.id.background)
    protected View mBackground;

    @BindView(R.id.iv_dic_back)
    ImageView ivDicBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_vip_dic_banner)
    ImageView ivVipBanner;
    @BindView(R.id.tv_dic_count)
    TextView tvDicCount;

    /**
     * Passed to the chapter adapter when that adapter is first built. It is kept in a field, not
     * in the arguments Bundle, so it is set only through newInstance or setChapterListener.
     */
    private IntCallback chapterListener;
    /**
     * These three stay null until their getter below builds them, so always reach them through the
     * getters.
     */
    private PlaceholderAdapter loadingAdapter;
    private CatalogErrorAdapter messageAdapter;
    private CatalogAdapter catalogAdapter;

    /**
     * True from initAdapter until the first catalog response or error. The slide-in end sends the
     * catalog request only while it is true, and a retry does not set it again.
     */
    private boolean loading;

    public static CatalogFragment newInstance(BookInfo bookInfo, IntCallback listener) {
        Bundle args = new Bundle();
        // If storing the book throws ClassCastException, a new BookInfo carrying only the id is
        // stored instead, so the catalog can still be requested by id.
        try {
            args.putSerializable("bookInfo", bookInfo);
        } catch (ClassCastException e) {
            BookInfo realObj = new BookInfo();
            realObj.setId(bookInfo.getId());
            args.putSerializable("bookInfo", realObj);
        }

        CatalogFragment fragment = new CatalogFragment();
        // The listener must be set before the chapter adapter is first built, because
        // getCatalogAdapter reads it only at creation.
        fragment.setChapterListener(listener);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews() {
        setupViews();

        initAdapter();
    }

    protected void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        ivDicBack.setOnClickListener(new BackClickListener());

        // The title and the banner tap both need the book. Without a book argument the title stays
        // as in the layout and the banner gets no click handler.
        if (getArguments() != null && getArguments().containsKey("bookInfo")) {
            BookInfo bookInfo = (BookInfo) getArguments().getSerializable("bookInfo");
            if (bookInfo != null) {
                tvTitle.setText(bookInfo.getName());
                // A banner tap logs an analytics event, then opens the notice screen with the book
                // name.
                ivVipBanner.setOnClickListener(v -> {
                    MobclickAgent.onEvent(getContext(), "catalog_baoyue_click");
                    AppNavigator.openNotice(getContext(), bookInfo.getName());
                });
            }
        }
    }

    protected void initAdapter() {
        mRecyclerView.setAdapter(getLoadingAdapter());

        // This arms the one-time catalog request that is sent when the slide-in animation ends.
        loading = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_catalog;
    }

    public void setChapterListener(IntCallback listener) {
        chapterListener = listener;
    }

    private CatalogAdapter getCatalogAdapter() {
        // Built with whatever chapterListener holds at that moment. A later setChapterListener
        // call does not reach an adapter that already exists.
        if (catalogAdapter == null) {
            catalogAdapter = new CatalogAdapter(chapterListener);
        }
        return catalogAdapter;
    }

    private CatalogErrorAdapter getMessageAdapter() {
        if (messageAdapter == null) {
            messageAdapter = new CatalogErrorAdapter();
            // This retry listener stays in place for the empty-catalog case, which sets none of
            // its own.
            messageAdapter.setRetryListener(new RetryClickListener());
        }
        return messageAdapter;
    }

    private PlaceholderAdapter getLoadingAdapter() {
        if (loadingAdapter == null) {
            loadingAdapter = new PlaceholderAdapter();
        }
        return loadingAdapter;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        final int duration = 420;
        // The animator changes alpha from 1 to 1, so it moves nothing by itself. It lasts 420 ms,
        // the same as the menu animations, and its listener starts the real slide-in or slide-out
        // when it begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBackground, View.ALPHA, 1F, 1F);
        if (enter) { // 进入时需要播放动画
            animator.addListener(new EnterAnimationListener());
        } else { // 退出时需要播放动画
            animator.addListener(new ExitAnimationListener());
        }
        animator.setDuration(duration);

        return animator;
    }

    /**
     * 显示动画
     */
    private void showMenuAnimation() {
        // Redraws any chapter rows before the menu slides into view.
        getCatalogAdapter().notifyDataSetChanged();

        final int duration = 420;
        AnimatorSet animatorSet = new AnimatorSet();

        int deviceWidth = ScreenUtils.getScreenWidth(getContext());
        PropertyValuesHolder vhBackground = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mBackground, vhBackground);
        animator.setDuration(duration);
        // The menu starts one screen width to the left and ends at 0, while the background fades
        // in over the same 420 ms. For example, on a 1080 px wide screen it goes from translationX
        // -1080 to 0.
        PropertyValuesHolder vhContent = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0 - deviceWidth, 0);
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(mMenuLayout, vhContent);
        mainAnimator.setDuration(duration);

        animatorSet.playTogether(animator, mainAnimator);
        animatorSet.addListener(new ShowAnimationListener());
        animatorSet.start();
    }

    /**
     * 退出动画
     */
    private void hideMenuAnimation() {
        final int duration = 420;
        AnimatorSet animatorSet = new AnimatorSet();

        int deviceWidth = ScreenUtils.getScreenWidth(getContext());
        PropertyValuesHolder vhBackground = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mBackground, vhBackground);
        animator.setDuration(duration);
        // Mirror of the show animation: the menu moves from 0 to minus the screen width while the
        // background fades out.
        PropertyValuesHolder vhContent = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 0 - deviceWidth);
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(mMenuLayout, vhContent);
        mainAnimator.setDuration(duration);

        animatorSet.playTogether(animator, mainAnimator);
        // Only the start is handled. The background loses its click handler, and nothing here
        // restores it afterwards.
        animatorSet.addListener(new HideAnimationListener());
        animatorSet.start();
    }

    private class EnterAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            showMenuAnimation();
        }
    }

    private class ShowAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            // Background taps are ignored while the menu is still sliding in.
            mBackground.setOnClickListener(null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Background taps are re-enabled only once the slide-in has finished.
            mBackground.setOnClickListener(new BackClickListener());

            if (loading) { // 加载章节
                BookInfo bookInfo = (BookInfo) getArguments().getSerializable("bookInfo");
                ApiRequest.loadCatalog(bookInfo.getId(), new ChapterLoadObserver());
                UserInfo userInfo = AppContext.getInstance().getUserInfo();
                getCatalogAdapter().setBookInfo(bookInfo);
                // Chapter locks are turned off when the book id is in the purchased-books map or
                // the user's isVip equals 1. Otherwise the adapter's own lock setting stays.
                if (AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId())
                        || (userInfo != null && userInfo.getIsVip() == 1)) { // 已购买过或VIP用户都不需要开通
                    getCatalogAdapter().setLockEnabled(false);
                }
                // The bought-chapter list needs a user id, so it is fetched only when someone is
                // logged in. The numeric id is turned into a String by concatenation.
                if(userInfo!= null){
                    // The request runs on the IO scheduler and delivers on the main thread, so the
                    // adapter can be updated directly.
                    EngineManager.getInstance().getDownloadEngine().getChapterIds("" + userInfo.getuId(), bookInfo.getId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver() {
                                @Override
                                public void onNext(Object o) {
                                    handleBoughtChapters((BaseResult<List<String>>) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The fragment may be detached by the time the error arrives,
                                    // so the toast is shown only while a Context is still there.
                                    if (getContext() != null) {
                                        ToastUtils.showCustom(getContext(), "更新信息失败，请检查网络");
                                    }
                                }

                                public void handleBoughtChapters(BaseResult<List<String>> baseResult) {
                                    super.onNext(baseResult);
                                    if (baseResult != null && baseResult.checkParams()) {
                                        // A null data list becomes an empty set, and duplicate ids
                                        // collapse into one entry.
                                        HashSet<String> chapterIds = new HashSet<>(baseResult.getData() == null ? new ArrayList<>() : baseResult.getData());
                                        getCatalogAdapter().setBoughtChapters(chapterIds);
                                        getCatalogAdapter().notifyDataSetChanged();
                                    }
                                }
                            });
                }
            }
        }
    }

    private class HideAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            mBackground.setOnClickListener(null);
        }
    }

    private class ExitAnimationListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {

            hideMenuAnimation();
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Posts ACTION_CATALOG_BG_CLICKED on the default EventBus. The fragment itself is not
            // removed here.
            PagerControlEvent event = new PagerControlEvent();
            event.setAction(PagerControlEvent.ACTION_CATALOG_BG_CLICKED);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 章节加载后的观察者。
     */
    private class ChapterLoadObserver extends BaseObserver {

        @Override
        public void onNext(Object o) {
            handleChapters((BaseResult<List<ChapterInfo>>) o);
        }

        @Override
        public void onError(Throwable e) {
            // Cleared on error too, so a later slide-in will not resend the request. The retry
            // button is then the only way to reload.
            loading = false;
            // Only the message depends on connectivity: no network gives the network-error text,
            // and anything else gives the generic failure text.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                getMessageAdapter().setErrorMessage("网络错误，点击重试");
                getMessageAdapter().setRetryListener(new RetryClickListener());
                mRecyclerView.setAdapter(getMessageAdapter());
            } else {
                getMessageAdapter().setErrorMessage("加载失败，点击重试");
                getMessageAdapter().setRetryListener(new RetryClickListener());
                mRecyclerView.setAdapter(getMessageAdapter());
            }
        }

        public void handleChapters(BaseResult<List<ChapterInfo>> result) {
            loading = false;

            // A null result and any code other than 200 both show the generic failure message with
            // retry.
            if (result == null) {
                getMessageAdapter().setErrorMessage("加载失败，点击重试");
                getMessageAdapter().setRetryListener(new RetryClickListener());
                mRecyclerView.setAdapter(getMessageAdapter());
                return;
            }

            if (200 != result.getCode()) {
                getMessageAdapter().setErrorMessage("加载失败，点击重试");
                getMessageAdapter().setRetryListener(new RetryClickListener());
                mRecyclerView.setAdapter(getMessageAdapter());
                return;
            }

            List<ChapterInfo> chapters = result.getData();
            // For example, 35 chapters show 共35章 and switch the list to the chapter adapter. An
            // empty or null list clears the count and shows the empty-catalog message.
            if (chapters != null && chapters.size() > 0) {
                //显示一共多少章
                tvDicCount.setText("共" + chapters.size() + "章");
                getCatalogAdapter().setChapters(chapters);
                mRecyclerView.setAdapter(getCatalogAdapter());
            } else {
                tvDicCount.setText("");
                getMessageAdapter().setErrorMessage("目录为空");
                mRecyclerView.setAdapter(getMessageAdapter());
            }
        }
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows the placeholder again and resends the catalog request. The loading flag and
            // the bought-chapter list are left as they are.
            mRecyclerView.setAdapter(getLoadingAdapter());
            BookInfo bookInfo = (BookInfo) getArguments().getSerializable("bookInfo");
            ApiRequest.loadCatalog(bookInfo.getId(), new ChapterLoadObserver());
        }
    }
}
