/*
 * Shows a bottom panel for buying chapters of a book. initData reads the start chapter, chapter
 * ids and book from the intent, builds purchase rules from the number of ids, and fills a
 * three-column grid with them. Prices are fetched per rule when needed and cached in prices, and
 * the price labels and pay button follow the selected rule. Paying either calls the pay service
 * or, when the balance is too low, finishes with a recharge result code. The panel slides in after
 * the first layout and slides out before the activity finishes, and outside taps are ignored while
 * animating is true.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ChapterPrice;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.adapter.GroupViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChapterBuyActivity extends BaseActivity {
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.tv_book_price)
    TextView tvPrice;
    @BindView(R.id.layout_main)
    ViewGroup mainLayout;
    @BindView(R.id.layout_buy_rule)
    LinearLayout buyRuleLayout;
    @BindView(R.id.rv_buy_rule)
    RecyclerView rvBuyRule;
    @BindView(R.id.img_auto_buy_select)
    ImageView imgAutoBuy;
    @BindView(R.id.tv_user_balance)
    TextView tvUserBalance;
    @BindView(R.id.tv_src_price)
    TextView tvSrcPrice;
    @BindView(R.id.ll_root)
    ViewGroup rootLayout;

    /**
     * Sent back to the caller in the success result under chapter_start_key.
     */
    private int chapterStart;
    private int[] chapterIds;

    private BookInfo book;
    /**
     * Parallel to ruleNames: entry i is the number of ids rule i covers. The single-chapter rule
     * stores 0, and loadPrice and pay treat that as the first id alone.
     */
    private final List<Integer> purchaseCounts = new ArrayList<>();
    private List<String> ruleNames = new ArrayList<>();
    private UserInfo user;
    /**
     * Holds one cached price per rule, at the same index as ruleNames. A null entry means the
     * price is not loaded yet, so the UI shows calculating and disables paying until it arrives.
     */
    private ChapterPrice[] prices;

    /**
     * Index into ruleNames, purchaseCounts and prices; it starts at the single-chapter rule.
     */
    private int selectedRule = 0;

    /**
     * Outside clicks dismiss the panel only once this is false.
     */
    private boolean animating = true;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chapter_buy;
  }

  @Override
    protected void initData() {
        if (!getIntent().hasExtra("chapter_start_key") || !getIntent().hasExtra("chapter_list_key") || !getIntent().hasExtra("novel_id_key")) {
            ToastUtils.showCustom(this, "章节支付失败！");
        } else {
            chapterStart = getIntent().getIntExtra("chapter_start_key", 0);
            chapterIds = getIntent().getIntArrayExtra("chapter_list_key");
            book = (BookInfo)getIntent().getSerializableExtra("novel_id_key");
        }

        // The panel needs the user's coin balance, so without a user the activity closes before
        // any view is set up.
        user = AppContext.getInstance().getUserInfo();

        if (user == null) {
            ToastUtils.showCustom(getApplicationContext(), "用户信息获取失败，请重试！");
            finish();
            return;
        }

        if (chapterIds.length > 0) {
            ruleNames.add("单章");
            purchaseCounts.add(0);
        } else {
            ToastUtils.showCustom(this, "获取支付数据失败！");
        }

        // A batch rule appears only when more ids remain than it covers. For example, 25 ids give
        // 单章 (0), 后20章 (20) and 后全部章节 (25), so prices holds three slots.
        if (chapterIds.length > 20) {
            ruleNames.add("后20章");
            purchaseCounts.add(20);
        }
        if (chapterIds.length > 40) {
            ruleNames.add("后40章");
            purchaseCounts.add(40);
        }
        if (chapterIds.length > 100) {
            purchaseCounts.add(100);
            ruleNames.add("后100章");
        }
        // The buy-all rule is skipped for a single id, where it would repeat 单章.
        if (chapterIds.length > 1) {
            ruleNames.add("后全部章节");
            purchaseCounts.add(chapterIds.length);
        }

        prices = new ChapterPrice[ruleNames.size()];

        // Taps on the root outside the panel close it, but not while the slide-in animation is
        // still running.
        rootLayout.setOnClickListener(v -> {
            if (!animating) {
                hidePanel();
            }
        });

        tvUserBalance.setText(user.getSurplusCoinNum() + "书币");

        rvBuyRule.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rvBuyRule.setAdapter(new GroupViewHolder.AdapterBuilder().setHolderCreator((group, viewType) -> {
            GroupViewHolder holder = new GroupViewHolder(group, R.layout.layout_chapter_sale_item);
            final TextView tvRuleName = holder.itemView.findViewById(R.id.tv_rule_name);
            // Each bind highlights the item whose position equals selectedRule and replaces that
            // item's click handler.
            holder.setBinder((holder1, position) -> {
                tvRuleName.setText(ruleNames.get(position));
                tvRuleName.setTextColor(getResources().getColor(position == selectedRule ? R.color.free_color : R.color.color_25));
                tvRuleName.setBackgroundResource(position == selectedRule ? R.drawable.pay_book_sel_btn_bg : R.drawable.pay_book_unsel_btn_bg);
                holder.setOnClick(v -> {
                    // selectedRule is set before the cache check, so a price that arrives later
                    // for this rule still updates the labels.
                    selectedRule = position;

                    ChapterPrice chapterPrice = prices[position];

                    // A missing price starts a request and blocks the pay button until loadPrice
                    // fills the slot.
                    if (prices[selectedRule] == null) {
                        loadPrice(position);
                        tvPrice.setText(R.string.calculating);
                        tvSrcPrice.setText(R.string.calculating);
                        tv_pay.setClickable(false);
                    } else {
                        tv_pay.setClickable(true);
                        tvPrice.setText(chapterPrice.getRealPrice() + "书币");
                        tvSrcPrice.setText(chapterPrice.getPrice() + "书币" + " | " + chapterPrice.getDiscount() * 10 + "折");

                        String balanceString = user.getSurplusCoinNum();

                        // A balance string with any non-digit character counts as insufficient, so
                        // the button offers recharge instead.
                        boolean sufficientBalance = TextUtils.isDigitsOnly(balanceString) && Integer.parseInt(balanceString) >= chapterPrice.getRealPrice();

                        tv_pay.setText(sufficientBalance ? "立即支付" : "充值并购买");
                    }

                    // A full refresh redraws every item, so the previous selection loses its
                    // highlight.
                    rvBuyRule.getAdapter().notifyDataSetChanged();
                });
            });
            return holder;
        }).build(ruleNames::size));

        // The tick image toggles the app-wide auto-buy flag; only turning it off is reported to
        // analytics.
        imgAutoBuy.setOnClickListener(v -> {
            boolean newSelected = !AppContext.getInstance().isAutoBuy();
            imgAutoBuy.setImageResource(newSelected ? R.drawable.icon_tick_selected : R.drawable.icon_tick_default);
            AppContext.getInstance().setAutoBuy(newSelected);
            if(!newSelected) {
              MobclickAgent.onEvent(getApplicationContext(),"cancel_auto_buy");
            }
        });

        imgAutoBuy.setImageResource(AppContext.getInstance().isAutoBuy() ? R.drawable.icon_tick_selected : R.drawable.icon_tick_default);

        boolean autoBuyVisibility = false;

        try {
            // The option is shown unless the config flag equals 1.
            autoBuyVisibility = AppContext.getInstance().getCommonConfig().getSwitchInfo().getHideAutoBuy() != 1;
        } catch (Exception e) {
            // missing config keeps the auto-buy option hidden
        }

        findViewById(R.id.layout_auto_buy).setVisibility(autoBuyVisibility ? View.VISIBLE : View.GONE);
        tv_pay.setOnClickListener(v -> {
            // Acts only when the selected rule's real price is zero or more; a balance at least
            // that high pays directly.
            if (prices[selectedRule].getRealPrice() >= 0) {
                String money = user.getSurplusCoinNum();
                boolean isReach = TextUtils.isDigitsOnly(money);

                if (isReach) {
                    isReach = Integer.parseInt(money) >= prices[selectedRule].getRealPrice();
                }
                if (isReach) {
                    pay();
                } else {
                    // result code asking the caller to recharge first
                    setResult(8739);
                    finish();
                }
            }
        });

        // Runs once after the first layout: it starts loading the single-chapter price, removes
        // itself, and shows the panel 100 ms later.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!ruleNames.isEmpty()) {
                    loadPrice(0);
                }
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                new Handler().postDelayed(() -> showPanel(), 100);

            }
        });
    }

    /**
     * Every finish, including after payment or recharge, uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animator_fade_in, R.anim.animator_fade_out);
    }

    /**
     * 展示布局
     */
    public void showPanel() {
        mainLayout.setVisibility(View.VISIBLE);

        // The panel is measured without bounds so the slide starts exactly one panel height below
        // its resting place.
        mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Animation translate = new TranslateAnimation(0, 0, mainLayout.getMeasuredHeight(), 0);
        translate.setDuration(180);
        translate.setInterpolator(new AccelerateInterpolator());
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainLayout.startAnimation(translate);

        // Shows whatever the cache holds for the current rule. Unlike loadPrice, this always
        // appends the discount label.
        if (prices[selectedRule] == null) {
            tvPrice.setText(R.string.calculating);
            tvSrcPrice.setText(R.string.calculating);
            tv_pay.setClickable(false);
        } else {
            tv_pay.setClickable(true);
            ChapterPrice chapterPrice = prices[selectedRule];
            tvPrice.setText(chapterPrice.getRealPrice() + "书币");
            tvSrcPrice.setText(chapterPrice.getPrice() + "书币" + " | " + chapterPrice.getDiscount() * 10 + "折");
        }
    }

    /**
     * Back slides the panel out, and the activity finishes only when that animation ends.
     */
    @Override
    public void onBackPressed() {
        hidePanel();
    }

    /**
     * 消失布局
     */
    private void hidePanel() {
        // The visibility check makes repeat calls during the slide-out do nothing, because the
        // panel is set invisible as soon as the animation starts.
        if (mainLayout.getVisibility() == View.VISIBLE) {
            mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Animation translate = new TranslateAnimation(0, 0, 0, mainLayout.getMeasuredHeight());
            translate.setDuration(200);
            translate.setInterpolator(new DecelerateInterpolator());
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mainLayout.startAnimation(translate);
            mainLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载价格
     */
    private void loadPrice(final int index) {
        // Builds a comma-separated list from the first purchaseCounts.get(index) ids and always
        // includes the first one; for a count of 20 it sends ids 0 to 19.
        StringBuilder builder = new StringBuilder(chapterIds[0] + "");

        for (int i = 1; i < purchaseCounts.get(index); i++) {
            builder.append(",");
            builder.append(chapterIds[i]);
        }

        EngineManager.getInstance().getChapterEngine().getChapterPrice(builder.toString()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            public void onNext(Object resultObj) {
                BaseResult<ChapterPrice> result = (BaseResult<ChapterPrice>) resultObj;

                if (result != null && result.checkParams() && result.getData() != null) {

                    prices[index] = result.getData();
                    // The response is always cached, but the labels change only if the user has
                    // not picked another rule in the meantime.
                    if (index == selectedRule) {
                        tv_pay.setClickable(true);
                        tvPrice.setText(prices[index].getRealPrice() + "书币");

                        // A discount of 1 or more shows the plain price; otherwise the discount
                        // times 10 is appended before 折.
                        if (prices[index].getDiscount() >= 1) {
                            tvSrcPrice.setText(prices[index].getPrice() + "书币");
                        } else {
                            tvSrcPrice.setText(prices[index].getPrice() + "书币" + " | " + prices[index].getDiscount() * 10 + "折");
                        }

                        String balanceString = user.getSurplusCoinNum();

                        boolean sufficientBalance = TextUtils.isDigitsOnly(balanceString) && Integer.parseInt(balanceString) >= prices[selectedRule].getRealPrice();

                        tv_pay.setText(sufficientBalance ? "立即支付" : "充值并购买");

                    }
                } else {
                    ToastUtils.showCustom(activity, "获取价格信息失败,请稍后再试！");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showCustom(activity, "获取价格信息失败,请稍后再试！");
            }
        });
    }

    /**
     * 支付方式
     */
    private void pay() {
        // Nothing happens when no user is logged in at this point.
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo != null) {
            final List<PurchaseRecord> purchaseRecords = new LinkedList<>();
            // Builds the same id string that loadPrice builds, so the ids charged match the quoted
            // price. The same loop gathers purchase records for ids from index 1 onward.
            StringBuilder builder = new StringBuilder(String.valueOf(chapterIds[0]));

            for (int i = 1; i < purchaseCounts.get(selectedRule); i++) {
                builder.append(",");
                builder.append(chapterIds[i]);
                purchaseRecords.add(new PurchaseRecord(null, String.valueOf(userInfo.getuId()), book.getId(),
                        String.valueOf(chapterIds[i]), 1));
            }

            // Any rule past 单章 counts as a batch purchase for analytics.
            if(selectedRule>0){
              MobclickAgent.onEvent(getApplicationContext(),"pay_batch_request");
            }

            // The loading indicator is hidden again on failure; on success the activity finishes
            // instead.
            showLoading();
            EngineManager.getInstance().getDownloadEngine().payChapter(builder.toString(), prices[selectedRule].getRealPrice(), userInfo.getuId() + "", book.getId(), book.getName()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
                @Override
                public void onNext(Object result) {
                    ChapterPayResult payResult = (ChapterPayResult) result;
                    // Success requires valid params and data equal to 1.
                    if (payResult != null && payResult.checkParams() && payResult.getData() == 1) {
                        ToastUtils.showCustom(getApplicationContext(), payResult.getMsg());
                        AppContext.getInstance().checkLogin(activity, false, -1);
                        // The book is added to the shelf only if the local database does not
                        // already hold it for this user. That request runs in the background, and
                        // its result is not used here.
                        if (!BookInfoDatabaseHelper.getInstance().container(book.getId(), String.valueOf(userInfo.getuId()))) {
                            EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(userInfo.getuId()), book).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new BaseObserver());
                        }
                        // The caller receives the chapter ids from the pay response and the
                        // starting chapter read from the intent.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("chapter_pay_result_key", (String[]) payResult.getChapterList().toArray(new String[0])).putExtra("chapter_start_key", chapterStart));
                        // Purchase records are stored locally in one transaction, replacing any
                        // rows with the same key.
                        AppContext.getInstance().getDaoSession().getPurchaseRecordDao().insertOrReplaceInTx(purchaseRecords);
                        finish();
                    } else if (payResult != null) {
                        ToastUtils.showCustom(getApplicationContext(), payResult.getMsg());
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showCustom(getApplicationContext(), "支付失败，请稍后再试");
                    hideLoading();
                }
            });
        }
    }
}
