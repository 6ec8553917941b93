/*
 * Binds the views of a book details screen to the fields and click handlers of a
 * BookDetailsActivity. The constructor looks up each view by resource ID in a source view tree,
 * casts it and stores it in the activity's fields. Where a handler is needed, it attaches a
 * debounced click listener that calls the matching activity method. Views that received a listener
 * are also kept in this object's own fields so that unbind can detach them. The constructor must
 * run once on the UI thread; unbind may then be called exactly once, and a second call throws.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.mario.FloatLayout;

/**
 * 数据绑定{@link BookDetailsActivity}
 */

public class BookDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is set by the constructor and nulled by unbind, and that null is
     * how unbind detects a repeated call.
     */
    private BookDetailsActivity target;

    /**
     * Each view that has a click listener is held here, whether or not it also fills an activity
     * field, so that unbind can clear its listener; views bound only to a field are not stored on
     * this object.
     */
    private View vipMessageView;
    private View descriptionView;
    private View descriptionSwitch;
    private View titleLayoutBack;
    private View shareView;
    private View addButton;
    private View addXButton;
    private View catalogView;
    private View detailCatalogLayout;
    private View readButtonLayout;
    private View readFreeButton;
    private View changeAgainLayout;

    /**
     * Every lookup below is required: if an ID is absent from source or has the wrong type, Butter
     * Knife's Utils throws. The quoted description names the field and/or method for that error
     * message, so the layout must contain all these IDs.
     */
    @UiThread
    public BookDetailsActivity_ViewBinding(BookDetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType combines the lookup and the cast in one step. It is used for
        // views that fill a field but need no click handler.
        target.mFloatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'mFloatLayout'", FloatLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.rvAuthorBooks = Utils.findRequiredViewAsType(source, R.id.rv_author_books, "field 'rvAuthorBooks'", RecyclerView.class);
        target.vipTagLayout = Utils.findRequiredViewAsType(source, R.id.layout_vip_tag, "field 'vipTagLayout'", ViewGroup.class);
        // Reused as a scratch reference for each view that needs both a field and a listener, or
        // only a listener.
        View view;
        // Views with a field and a handler follow four steps: find the view as a plain View, cast
        // it into the activity field, remember it for unbind, then attach the listener.
        view = Utils.findRequiredView(source, R.id.tv_vip_message, "field 'tvVipMessage' and method 'onUserVipTagClicked'");
        target.tvVipMessage = Utils.castView(view, R.id.tv_vip_message, "field 'tvVipMessage'", TextView.class);
        vipMessageView = view;
        // The anonymous listener captures the constructor's target parameter, so the view holds a
        // reference to the activity until unbind removes the listener. DebouncingOnClickListener
        // drops a click that arrives before the previous click's reset has been posted and run, so
        // a rapid double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserVipTagClicked(v);
            }
        });
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.book_name_view, "field 'mNameView'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mCoverView'", ImageView.class);
        target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.book_author_view, "field 'mAuthorView'", TextView.class);
        target.mBlurCoverView = Utils.findRequiredViewAsType(source, R.id.book_blur_cover_view, "field 'mBlurCoverView'", ImageView.class);
        // The description text and the expand icon below both route to onBookDescriptionClicked.
        // The handler receives the clicked view, so it can tell which one was tapped.
        view = Utils.findRequiredView(source, R.id.book_description_view, "field 'mDescriptionView' and method 'onBookDescriptionClicked'");
        target.mDescriptionView = Utils.castView(view, R.id.book_description_view, "field 'mDescriptionView'", TextView.class);
        descriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBookDescriptionClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_desc_swich, "field 'mDescriptionSwitch' and method 'onBookDescriptionClicked'");
        target.mDescriptionSwitch = Utils.castView(view, R.id.iv_desc_swich, "field 'mDescriptionSwitch'", ImageView.class);
        descriptionSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBookDescriptionClicked(v);
            }
        });
        target.tvBookPayType = Utils.findRequiredViewAsType(source, R.id.tv_book_pay_type, "field 'tvBookPayType'", TextView.class);
        target.mBookWordsView = Utils.findRequiredViewAsType(source, R.id.book_words_view, "field 'mBookWordsView'", TextView.class);
        target.mBookUpdateView = Utils.findRequiredViewAsType(source, R.id.book_update_view, "field 'mBookUpdateView'", TextView.class);
        // Bound as a plain View with no cast, so any view type with this ID is accepted.
        target.mTitleLayoutDiv = Utils.findRequiredView(source, R.id.title_layout_div, "field 'mTitleLayoutDiv'");
        view = Utils.findRequiredView(source, R.id.title_layout_back, "field 'mTitleLayoutBack' and method 'onTitleLayoutBackClicked'");
        target.mTitleLayoutBack = Utils.castView(view, R.id.title_layout_back, "field 'mTitleLayoutBack'", ImageView.class);
        titleLayoutBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleLayoutBackClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onShareClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, onShareClicked takes no argument, so the clicked view
                // is not passed on.
                target.onShareClicked();
            }
        });
        target.mTitleLayoutTitle = Utils.findRequiredViewAsType(source, R.id.title_layout_title, "field 'mTitleLayoutTitle'", TextView.class);
        // The two add buttons share onBtnLayoutAddClicked, and the handler gets the tapped view.
        view = Utils.findRequiredView(source, R.id.btn_layout_add, "field 'mBtnLayoutAdd' and method 'onBtnLayoutAddClicked'");
        target.mBtnLayoutAdd = Utils.castView(view, R.id.btn_layout_add, "field 'mBtnLayoutAdd'", TextView.class);
        addButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnLayoutAddClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_layout_add_x, "field 'mBtnLayoutAddX' and method 'onBtnLayoutAddClicked'");
        target.mBtnLayoutAddX = Utils.castView(view, R.id.btn_layout_add_x, "field 'mBtnLayoutAddX'", TextView.class);
        addXButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnLayoutAddClicked(v);
            }
        });
        target.tvBottomPay = Utils.findRequiredViewAsType(source, R.id.btn_buy_book, "field 'tvBottomPay'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'headLayout'", RelativeLayout.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
        // Both this catalog text view and the layout_detail_catalog container further down call
        // onCatalogBtnClicked.
        view = Utils.findRequiredView(source, R.id.book_catalog_view, "field 'mCatalogView' and method 'onCatalogBtnClicked'");
        target.mCatalogView = Utils.castView(view, R.id.book_catalog_view, "field 'mCatalogView'", TextView.class);
        catalogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCatalogBtnClicked(v);
            }
        });
        target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mRlAd'", RelativeLayout.class);
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.title_layout_name, "field 'tvTitleName'", TextView.class);
        target.tvVipTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'tvVipTitle'", TextView.class);
        target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
        target.ivChangeAgain = Utils.findRequiredViewAsType(source, R.id.iv_change_again, "field 'ivChangeAgain'", ImageView.class);
        target.authorBookLayout = Utils.findRequiredViewAsType(source, R.id.layout_author_books, "field 'authorBookLayout'", ViewGroup.class);
        // From here on, views get only a listener and no activity field. The local reference
        // stored next is the only handle unbind has to clear them.
        view = Utils.findRequiredView(source, R.id.layout_detail_catalog, "method 'onCatalogBtnClicked'");
        detailCatalogLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCatalogBtnClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_layout_read, "method 'onBtnLayoutReadClicked'");
        readButtonLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnLayoutReadClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_read_free, "method 'onBtnReadFreeClicked'");
        readFreeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnReadFreeClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_change_again, "method 'onChangeAgainClick'");
        changeAgainLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeAgainClick(v);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this implementation, or the fields and listeners
     * below stay set.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Taking a local copy and nulling this.target before any clearing makes a second call fail
        // fast with IllegalStateException instead of dereferencing released views.
        BookDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the view tree. After unbind
        // the activity must not read these fields, or it will get a NullPointerException.
        target.mFloatLayout = null;
        target.mRecyclerView = null;
        target.rvAuthorBooks = null;
        target.vipTagLayout = null;
        target.tvVipMessage = null;
        target.mNameView = null;
        target.mCoverView = null;
        target.mAuthorView = null;
        target.mBlurCoverView = null;
        target.mDescriptionView = null;
        target.mDescriptionSwitch = null;
        target.tvBookPayType = null;
        target.mBookWordsView = null;
        target.mBookUpdateView = null;
        target.mTitleLayoutDiv = null;
        target.mTitleLayoutBack = null;
        target.ivShare = null;
        target.mTitleLayoutTitle = null;
        target.mBtnLayoutAdd = null;
        target.mBtnLayoutAddX = null;
        target.tvBottomPay = null;
        target.mScrollView = null;
        target.headLayout = null;
        target.mTitleLayout = null;
        target.mCatalogView = null;
        target.mRlAd = null;
        target.tvTitleName = null;
        target.tvVipTitle = null;
        target.tvPriceTitle = null;
        target.ivChangeAgain = null;
        target.authorBookLayout = null;

        // Removing each listener breaks the view-to-activity reference held by the captured
        // target, and nulling the stored view releases it from this binding. These calls assume
        // the constructor completed, since every stored view was set there.
        vipMessageView.setOnClickListener(null);
        vipMessageView = null;
        descriptionView.setOnClickListener(null);
        descriptionView = null;
        descriptionSwitch.setOnClickListener(null);
        descriptionSwitch = null;
        titleLayoutBack.setOnClickListener(null);
        titleLayoutBack = null;
        shareView.setOnClickListener(null);
        shareView = null;
        addButton.setOnClickListener(null);
        addButton = null;
        addXButton.setOnClickListener(null);
        addXButton = null;
        catalogView.setOnClickListener(null);
        catalogView = null;
        detailCatalogLayout.setOnClickListener(null);
        detailCatalogLayout = null;
        readButtonLayout.setOnClickListener(null);
        readButtonLayout = null;
        readFreeButton.setOnClickListener(null);
        readFreeButton = null;
        changeAgainLayout.setOnClickListener(null);
        changeAgainLayout = null;
    }
}
