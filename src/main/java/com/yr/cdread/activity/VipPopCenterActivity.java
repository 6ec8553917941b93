/*
 * Shows a bottom-sheet VIP purchase page that lists plans from the app config and lets the user
 * buy one with Alipay, WeChat Pay or book coins. Tapping a row stores the plan in selectedVipInfo
 * and calls submitRecharge. submitRecharge either creates a cash order through the pay engine or
 * opens the coin-exchange panels. A cash payment sets payPending once the payment app reports
 * success or accepts the request. handlePayResult, run from onResume, then shows a countdown popup
 * whose dismissal refreshes login state and, after a coin top-up, runs the pending exchange. A
 * shared animating flag keeps slide animations from overlapping, and closing slides mainLayout out
 * before finish.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.AuthResult;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.PayInfo;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.event.WXPayResultEvent;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.enums.PayMethod;
import com.yr.cdread.holder.PayVipHolder;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.pop.RequestWindow;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.ResourceUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.DividerItemDecoration;
import com.yr.cdread.widget.PayMethodView;
import com.yr.cdread.widget.QYRecycleView;
import com.yr.cdread.widget.RechargeExchangeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Vip中心弹出框页面
 */

public class VipPopCenterActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    QYRecycleView mRecyclerView;
    @BindView(R.id.layout_main)
    ViewGroup mainLayout;
    @BindView(R.id.layout_pay_method)
    PayMethodView payMethodView;
    @BindView(R.id.recharge_exchange_view)
    RechargeExchangeView rechargeExchangeView;
    @BindView(R.id.layout_exchange_confirm)
    ViewGroup exchangeConfirmLayout;
    @BindView(R.id.tv_name)
    TextView tvExchangeName;
    @BindView(R.id.tv_price)
    TextView tvExchangePrice;
    @BindView(R.id.tv_remain_money)
    TextView tvExchangeRemainMoney;

    /**
     * Title passed in the launch Intent under "novel_name"; it is sent with cash orders created
     * outside book-money mode.
     */
    private String novelName;

    /**
     * 支付宝支付Task
     */
    private PayTask alipayTask;

    /**
     * 微信api
     */
    private IWXAPI wxApi;

    /**
     * 支付需要信息
     */
    private PayInfo payInfo;

    /**
     * Plans copied from the config's VIP rules, filled only in initView; the adapter reads its
     * rows from here by position.
     */
    private final List<PayVipInfo> vipList = new ArrayList<>();

    /**
     * 选中的Vip信息
     */
    private PayVipInfo selectedVipInfo;

    /**
     * 选中的支付方式
     */
    private PayMethod payMethod;

    /**
     * 微信支付请求对象
     */
    private PayReq wxPayReq;

    /**
     * 支付订单号
     */
    private String prepayId;

    /**
     * 支付结果弹出框
     */
    private CountdownPopup loadingPopup;

    /**
     * 支付结果等待状态下，处理支付结果的Handler
     */
    private Handler handler = new Handler();

    /**
     * 待兑换的vip信息，用于书币不足时，充值成功后自动兑换
     */
    private PayVipInfo pendingExchangeInfo;

    /**
     * 是否正在支付中
     */
    private boolean payPending = false;

    /**
     * True from the start to the end of any slide animation begun by showPanel, hidePanel or
     * closeWithAnimation; while it is set, the panel methods change visibility without starting
     * another animation.
     */
    private boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets handleWXPayResult receive WeChat results; onDestroy undoes it, so the
        // two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pop_center;
    }

    @Override
    protected void initView() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Without config nothing below runs: the list stays empty, no listeners are set and
        // payMethod stays null.
        if (configInfo == null) return;
        MobclickAgent.onEvent(activity, "reader_vip_pop_num");
        novelName = getIntent().getStringExtra("novel_name");
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(appContext, 0);
        dividerItemDecoration.setDrawable(ResourceUtils.getDrawable(appContext, R.drawable.divider_vertical_line_6dp));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        //支付宝支付方式初始化
        alipayTask = new PayTask(this);
        //初始化vip价格策略
        if (configInfo.getVipRules() != null && !configInfo.getVipRules().isEmpty()) {
            vipList.addAll(AppContext.getInstance().getConfigInfo().getVipRules());
        }
        mRecyclerView.setAdapter(new PayVipAdapter());
        // Changing the method rebinds every row, since bindHolder reads the current method to set
        // book mode on each holder.
        payMethodView.setMethodChangeListener(method -> {
            payMethod = method;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        });
        payInfo = AppContext.getInstance().getConfigInfo().getPaySetting();
        if (payInfo != null) {
            // A flag value of 0 enables that method; each flag is checked on its own, so any mix
            // of methods can be offered.
            if (payInfo.getIsWeixinPay() == 0) {
                payMethodView.enableMethod(PayMethod.WECHAT);
            }
            if (payInfo.getIsAliPay() == 0) {
                payMethodView.enableMethod(PayMethod.ZFB);
            }
            if (payInfo.getIsBookMoneyPay() == 0) {
                payMethodView.enableMethod(PayMethod.BOOK_MONEY);
            }
            payMethod = PayMethod.ZFB;
            // Default pay code 2 picks Alipay, 1 picks WeChat, and any other value picks book
            // coins.
            if (payInfo.getDefaultPay() == 2) {
                payMethod = PayMethod.ZFB;
            } else if (payInfo.getDefaultPay() == 1) {
                payMethod = PayMethod.WECHAT;
            } else {
                payMethod = PayMethod.BOOK_MONEY;
            }
            payMethodView.selectMethod(payMethod);
        }
        // Going back from the recharge panel hides it, which also clears pendingExchangeInfo and
        // cancels the automatic exchange.
        rechargeExchangeView.setClickBackListener(() -> {
            hidePanel(rechargeExchangeView);
        });
        // The lambda's payMethod parameter shadows the field, and this panel opens only from the
        // book-coin branch of submitRecharge. So when the field is BOOK_MONEY, the top-up order is
        // created in the form without the novel name.
        rechargeExchangeView.setPayListener((payMethod, vipInfo) -> {
            if (vipInfo != null) {
                if (payMethod == PayMethod.ZFB) {
                    payWithAlipay(vipInfo);
                } else if (payMethod == PayMethod.WECHAT) {
                    payWithWechat(vipInfo);
                }
            }
        });

        // Runs once because the listener removes itself first; it measures mainLayout
        // unconstrained to get its full height, then slides it up from that offset into place over
        // 500 ms.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                        mainLayout.getMeasuredHeight(), 0.0f);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
                mainLayout.startAnimation(animation);
            }
        });
    }

    @Override
    public void finish() {
        // Every finish, including the one after the close animation, uses the fade transition.
        super.finish();
        overridePendingTransition(R.anim.animator_fade_in, R.anim.animator_fade_out);
    }

    /**
     * 提交充值请求
     */
    public void submitRecharge() {
        // Counted for analytics before the null check, so taps on rows with no plan are counted
        // too.
        MobclickAgent.onEvent(activity, "reader_vip_recharge_num");
        if (null != selectedVipInfo) {
            if (payMethod == PayMethod.WECHAT) {
                payWithWechat(selectedVipInfo);
            } else if (payMethod == PayMethod.ZFB) {
                payWithAlipay(selectedVipInfo);
            } else {
                // Any method other than WeChat or Alipay, including a null one when config had no
                // pay settings, goes to the book-coin exchange.
                showExchangeConfirm(selectedVipInfo);
            }
        } else {
            // Shown when the tapped row's plan is null.
            new RequestWindow.RequestWindowBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage("支付信息错误，请联系客服")
                    .build()
                    .showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        }
    }

    @OnClick(R.id.ll_root)
    public void clickRoot(View view) {
        // A click on ll_root closes the whole page, whichever panel is open.
        closeWithAnimation();
    }

    @OnClick(R.id.iv_back)
    public void clickBack(View view) {
        // Hiding the confirm panel also drops any pending exchange.
        hidePanel(exchangeConfirmLayout);
    }

    @OnClick(R.id.tv_confirm)
    public void clickConfirm(View v) {
        // Exchanges the plan from the last tapped row; the confirm panel is only shown once
        // showExchangeConfirm found the balance enough.
        exchangeVip(selectedVipInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from Alipay or WeChat lands here, and with payPending set this shows the
        // result popup.
        handlePayResult();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost panel first, the confirm panel before the recharge panel, and
        // only then the page.
        if (exchangeConfirmLayout.getVisibility() == View.VISIBLE) {
            hidePanel(exchangeConfirmLayout);
        } else if (rechargeExchangeView.getVisibility() == View.VISIBLE) {
            hidePanel(rechargeExchangeView);
        } else {
            closeWithAnimation();
        }
    }

    private void closeWithAnimation() {
        // If an animation is already running, none starts; the page is hidden and finished at once.
        if (!animating) {
            // finish runs only when the slide-out ends, so the page leaves after the sheet has
            // moved away.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mainLayout.startAnimation(animation);
        } else {
            finish();
        }
        mainLayout.setVisibility(View.GONE);
    }

    private void showPanel(View panel) {
        // The panel becomes visible before animating so the slide-in is drawn; if another
        // animation is running, it just appears.
        panel.setVisibility(View.VISIBLE);
        if (!animating) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            animation.setAnimationListener(animationListener);
            panel.startAnimation(animation);
        }
    }

    private void hidePanel(View panel) {
        // Hiding either panel cancels the automatic exchange that would follow a coin top-up.
        pendingExchangeInfo = null;
        if (!animating) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            animation.setAnimationListener(animationListener);
            panel.startAnimation(animation);
        }
        // Visibility becomes GONE at once, whether or not an animation was started.
        panel.setVisibility(View.GONE);
    }

    /**
     * Shared by showPanel and hidePanel; it only tracks the animating flag and never changes
     * visibility.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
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
    };

    /**
     * 处理支付结果
     */
    private void handlePayResult() {
        // payPending is set by an Alipay "9000" status, by a WeChat request that was sent, and by
        // handleWXPayResult for code 0. It is cleared when a new order starts and when this popup
        // is dismissed.
        if (payPending) {
            // Clears any loading indicator before the countdown popup appears.
            hideLoading();
            // The popup and its dismiss listener are built once and reused for later payments.
            if (loadingPopup == null) {
                loadingPopup = new CountdownPopup.CountdownBuilder(this)
                        .setOutsideTouchable2(false)
                        .build();
                loadingPopup.setOnDismissListener(() -> {
                    // Rechecked because handleWXPayResult or a new order may have cleared the flag
                    // before dismissal; clearing it first keeps the refresh from running twice.
                    if (payPending) {
                        payPending = false;
                        // After a top-up started from the recharge panel, login state is refreshed
                        // with that panel's pay way id and then the pending plan is exchanged.
                        // Otherwise the caller gets RESULT_OK and login is refreshed with the
                        // chosen method's id.
                        if (payMethod == PayMethod.BOOK_MONEY && pendingExchangeInfo != null) {
                            AppContext.getInstance().checkLogin(activity, false, rechargeExchangeView.getCurrentPayWay().id, () -> {
                                exchangeVip(pendingExchangeInfo);
                            });
                        } else {
                            setResult(Activity.RESULT_OK);
                            AppContext.getInstance().checkLogin(activity, false, payMethod.id);
                        }
                    }
                });
            }
            // Keeps the popup from being shown twice when onResume runs again while it is open.
            if (!loadingPopup.isShowing()) {
                loadingPopup.showAtCenter(mRecyclerView);
            }
        }
    }

    /**
     * 显示兑换验证界面
     *
     */
    private void showExchangeConfirm(PayVipInfo info) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (info == null || userInfo == null) {
            return;
        }
        // Compared as ints: a 500-coin plan with 300 coins left is not enough, so
        // pendingExchangeInfo keeps the plan and the prompt asks for 500 - 300 = 200 more coins.
        boolean enough = info.getBookMoneyInInt() <= userInfo.getSurplusCoinNumInInt();
        if (enough) {
            // Fills the confirm panel with the day count, price and balance; the exchange itself
            // waits for tv_confirm.
            tvExchangeName.setText(info.getDay() + "天");
            tvExchangePrice.setText(info.getBookMoney() + "书币");
            tvExchangeRemainMoney.setText(userInfo.getSurplusCoinNumInInt() + "书币");
            showPanel(exchangeConfirmLayout);
        } else {
            pendingExchangeInfo = info;
            int remain = pendingExchangeInfo.getBookMoneyInInt() - userInfo.getSurplusCoinNumInInt();
            rechargeExchangeView.setPrompt("书币余额不足，兑换还需" + remain + "书币");
            showPanel(rechargeExchangeView);
        }
    }

    /**
     * 用户使用书币兑换vip
     *
     * @param info vip信息
     */
    private void exchangeVip(@NonNull PayVipInfo info) {
        // The request runs on the io scheduler and its callbacks on the main thread, so they can
        // touch views directly.
        EngineManager.getInstance().getPayEngine().exchangeVip(info.getId(), info.getBookMoney()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<String>>() {
            @Override
            public void onNext(BaseResult<String> value) {
                handleExchangeResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // Any stream error shows the generic failure text and closes the page.
                showMessage(activity, getString(R.string.exchange_vip_failed_msg));
                closeWithAnimation();
            }

            public void handleExchangeResult(BaseResult<String> result) {
                // Success needs a non-null result that passes checkParams and carries the data
                // string "1"; anything else counts as failure.
                boolean success = result != null && result.checkParams() && "1".equals(result.getData());
                if (success) {
                    ToastUtils.showCustom(activity, "兑换成功，您获得" + info.getDay() + "天包月会员权限");
                    // RESULT_OK and closing wait for the login check's callback, so they follow
                    // that check.
                    AppContext.getInstance().checkLogin(activity, false, PayMethod.BOOK_MONEY.id, () -> {
                        setResult(Activity.RESULT_OK);
                        closeWithAnimation();
                    });
                } else {
                    // Prefers the server message and falls back to the generic exchange failure
                    // text; the page closes either way.
                    String msg = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.exchange_vip_failed_msg);
                    ToastUtils.showCustom(activity, msg);
                    closeWithAnimation();
                }
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param info 购买的Vip信息
     */
    private void payWithAlipay(PayVipInfo info) {
        // Cleared first so a flag left by an earlier order cannot show the result popup for this
        // one.
        payPending = false;
        // Loading stays up until the order reply or error arrives. In book-money mode the order
        // uses the plan id and money alone; otherwise the id goes as a string along with
        // novelName.
        showLoading();
        (payMethod == PayMethod.BOOK_MONEY ?
                EngineManager.getInstance().getPayEngine().createAlipayOrder(info.getId(), info.getMoney())
                : EngineManager.getInstance().getPayEngine().createAlipayOrder("" + info.getId(), info.getMoney(), this.novelName))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<String>>() {
            @Override
            public void onNext(BaseResult<String> value) {
                handleAlipayResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // With a network available the server call is blamed; without one, the no-network
                // message is shown.
                e.printStackTrace();
                hideLoading();
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show2("支付失败：接口未知错误");
                } else {
                    ToastUtils.show2(getString(R.string.error_message_no_net));
                }
            }

            public void handleAlipayResult(BaseResult<String> result) {
                hideLoading();
                // A valid reply carries, in its data, the order string that is handed to the
                // Alipay SDK.
                if (result != null && result.checkParams()) {
                    final String ali_result = result.getData();
                    if (!StringUtils.isEmpty(ali_result)) {
                        // payV2 is a blocking SDK call, so it runs on a new thread and every UI
                        // step goes back through the main-thread handler.
                        new Thread(() -> {
                            Map<String, String> resultMap = alipayTask.payV2(ali_result, true);
                            if (null != resultMap) {
                                AuthResult ar = new AuthResult(resultMap, true);
                                String resultStatus = ar.getResultStatus();
                                // Only status "9000" counts as paid; it sets payPending and shows
                                // the result popup at once, without waiting for onResume.
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    payPending = true;
                                    handler.post(() -> handlePayResult());
                                } else {//支付失败的话
                                    handler.post(() -> ToastUtils.showCustom(activity, "订单已取消，未完成支付"));
                                }
                            } else {
                                handler.post(() -> ToastUtils.show2("支付失败：调起支付宝失败"));
                            }
                        }).start();
                    } else {
                        ToastUtils.show2("支付失败：接口错误");
                    }
                } else {
                    if (result != null) {
                        // A reply with code 200 that fails checkParams toasts the server message
                        // only when it has data; any other code always toasts it.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                ToastUtils.show2("支付失败：" + result.getMsg());
                            }
                        } else {
                            ToastUtils.show2("支付失败：" + result.getMsg());
                        }
                    } else {
                        ToastUtils.show2("支付失败：接口错误");
                    }
                }
            }
        });
    }

    /**
     * 微信支付
     *
     * @param info 购买的Vip信息
     */
    private void payWithWechat(PayVipInfo info) {
        payPending = false;
        showLoading();
        (payMethod == PayMethod.BOOK_MONEY ?
                EngineManager.getInstance().getPayEngine().createWechatOrder(info.getId(), info.getMoney())
                : EngineManager.getInstance().getPayEngine().createWechatOrder("" + info.getId(), info.getMoney(), this.novelName))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<OrderInfo>>() {
            @Override
            public void onNext(BaseResult<OrderInfo> value) {
                handleWechatResult(value);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show2("支付失败：接口未知错误");
                } else {
                    ToastUtils.show2(getString(R.string.error_message_no_net));
                }
            }

            public void handleWechatResult(BaseResult<OrderInfo> result) {
                hideLoading();
                if (result != null && result.checkParams()) {
                    OrderInfo wxInfo = result.getData();
                    if (wxInfo != null) {
                        // The API object is created and registered with the app id from each
                        // order, and that id is saved with AppContext.saveString under
                        // "sp_key_wx_app_id".
                        wxApi = WXAPIFactory.createWXAPI(VipPopCenterActivity.this, wxInfo.getAppid(), true);
                        wxApi.registerApp(wxInfo.getAppid());
                        AppContext.saveString("sp_key_wx_app_id", wxInfo.getAppid());
                        wxPayReq = new PayReq();
                        wxPayReq.appId = wxInfo.getAppid();
                        wxPayReq.partnerId = wxInfo.getPartnerid();
                        wxPayReq.prepayId = wxInfo.getPrepayid();
                        wxPayReq.nonceStr = wxInfo.getNoncestr();
                        wxPayReq.timeStamp = wxInfo.getTimestamp();
                        // Fixed package value required by the WeChat Pay request.
                        wxPayReq.packageValue = "Sign=WXPay";
                        wxPayReq.sign = wxInfo.getSign();
                        // Kept so handleWXPayResult can ignore results that belong to other
                        // orders.
                        prepayId = wxPayReq.prepayId;
                        // checkArgs validates the request before sending. A true sendReq only
                        // means the request was handed to WeChat, so the outcome arrives later
                        // through handleWXPayResult and onResume.
                        if (wxPayReq.checkArgs()) {
                            boolean b = wxApi.sendReq(wxPayReq);
                            if (b) {
                                payPending = true;
                            } else ToastUtils.show2("调起支付失败");
                        } else ToastUtils.show2("参数错误，调起支付失败");
                    } else ToastUtils.show2("支付失败：接口错误");
                } else {
                    if (result != null) {
                        // Code 200 with a failed parameter check gets a generic text; other codes
                        // show the server message.
                        if (result.getCode() == 200) {
                            ToastUtils.show2("支付失败：接口错误");
                        } else {
                            ToastUtils.show2("支付失败：" + result.getMsg());
                        }
                    } else {
                        ToastUtils.show2("支付失败：接口错误");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 closes the page whatever the result code is.
        if (requestCode == 0) {
            closeWithAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWXPayResult(WXPayResultEvent event) {
        // Events whose prepayId differs from the last WeChat order are ignored.
        if (event.prepayId.equals(prepayId)) {
            // Codes -2 and -1 get their own toasts. payPending ends true only for 0, so a canceled
            // or failed payment makes the popup's dismiss handler do nothing.
            if (event.errorCode == -2) {
                ToastUtils.showCustom(this.getApplicationContext(), "订单已取消，未完成支付");
            } else if (event.errorCode == -1) {
                ToastUtils.showCustom(this.getApplicationContext(), "支付失败，未知错误");
            }
            payPending = event.errorCode == 0;
        }
    }

    /**
     * 支付商品信息Adapter
     */
    public class PayVipAdapter extends RecyclerView.Adapter {


        /**
         * Every holder is a PayVipHolder because createHolder returns only that type, so the cast
         * holds.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            bindHolder((PayVipHolder)holder, pos);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int index) {
            return createHolder(viewGroup, index);
        }

        @NonNull
        public PayVipHolder createHolder(@NonNull ViewGroup aContainer, int aViewType) {
            return new PayVipHolder(aContainer);
        }

        public void bindHolder(@NonNull PayVipHolder holder, int index) {
            final PayVipInfo info = vipList.get(index);
            holder.setBookMode(payMethodView.getCurrentMethod() == PayMethod.BOOK_MONEY);
            holder.bind(info);
            // A tap both selects the plan and starts payment at once; there is no separate submit
            // step.
            holder.itemView.setOnClickListener(v -> {
                selectedVipInfo = info;
                submitRecharge();
            });
        }

        @Override
        public int getItemCount() {
            // Follows vipList, which stays empty when config had no VIP rules.
            return vipList.size();
        }

    }
}
