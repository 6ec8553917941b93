/*
 * Runs the monthly VIP page: a header with the user's avatar, name and remaining VIP days, a list
 * of VIP plans taken from the app config, and a pay-method selector. Tapping a plan stores its
 * index in selectedIndex and calls startRecharge, which sends it to the WeChat, Alipay or
 * book-coin flow according to payMethod. The Alipay flow sets waitingForPay after a successful
 * payment and the WeChat flow sets it once the request has been handed to WeChat. While the flag
 * is set, onResume shows a countdown popup, and dismissing that popup re-checks login with the pay
 * method id. WeChat results arrive as WXPayResultEvent through EventBus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.yr.cdread.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.yr.cdread.enums.PayMethod;
import com.yr.cdread.holder.PayVipHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.pop.RequestWindow;
import com.yr.cdread.pop.VipExchangeConfirmPopup;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.ResourceUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.DividerItemDecoration;
import com.yr.cdread.widget.PayMethodView;
import com.yr.cdread.widget.QYRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包月会员页面
 */
public class VipCenterActivity extends BaseActivity {

    /**
     * Shows one row per entry of vipList through VipInfoAdapter, which setupViews attaches.
     */
    @BindView(R.id.recyclerView)
    QYRecycleView mRecyclerView;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_vip_time)
    TextView tv_vip_time;
    @BindView(R.id.tv_pop_message)
    TextView tv_pop_message;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.layout_pay_method)
    PayMethodView payMethodView;

    /**
     * Plans on offer, filled once in setupViews from the config's VIP rules; the adapter reads it
     * by position and the pay methods index it with selectedIndex.
     */
    private final List<PayVipInfo> vipList = new ArrayList<>();

    /**
     * 当前选中的支付方式
     */
    private PayMethod payMethod = PayMethod.ZFB;

    /**
     * Row position of the last tapped plan, written by the row click listener just before
     * startRecharge reads it.
     */
    private int selectedIndex;
    /**
     * Pay settings from the config; they decide which methods are hidden, the default method and
     * the notice text.
     */
    private PayInfo payInfo;

    /**
     * Intent extra sent with every order request; getStringExtra gives null when the extra is
     * absent.
     */
    private String novelName;

    /**
     * Built on first need in showPayPopup and then reused, so its dismiss listener is attached
     * only once.
     */
    private CountdownPopup popupWindow;

    /**
     * Created again for each WeChat order using that order's app id.
     */
    private IWXAPI wxApi;
    //微信订单
    private PayReq payReq;

    /**
     * Created in setupViews; payV2 is only called from a background thread in payWithAlipay.
     */
    private PayTask payTask;
    /**
     * Built on the main thread with no looper argument, so posted Alipay results run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    //是否刚发起支付
    private boolean waitingForPay = false;

    /**
     * Prepay id of the latest WeChat order; handleWXPayResult ignores events that carry any other
     * id.
     */
    private String prepayId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for handleWXPayResult to receive events; it must stay paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupViews() {
        final ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // With no config the method stops here, so no adapter, payTask or pay settings are set up.
        if (configInfo == null) {
            return;
        }

        MobclickAgent.onEvent(context, "vip_page_open_num"); // 会员中心进入页面数

        novelName = getIntent().getStringExtra("novel_name");
        // The device id supplies a guest name when no user name is known; for a 15-character id
        // the range passed is 10 to 15.
        final String guestId = DensityUtils.getDeviceId(this);
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo != null) {
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .apply(new RequestOptions()
                            .optionalCircleCrop()
                            .placeholder(R.drawable.icon_person_avatar_placeholder)
                            .error(R.drawable.icon_person_avatar_placeholder))
                    .into(iv_head);
            if (!TextUtils.isEmpty(userInfo.getUserName()))
                tv_name.setText(userInfo.getUserName());
            else
                tv_name.setText(String.format("游客%s", StringUtils.substring(guestId.length() - 5, guestId.length(), guestId)));
        } else {
            tv_name.setText(String.format("游客%s", StringUtils.substring(guestId.length() - 5, guestId.length(), guestId)));
        }
        if (userInfo != null) {
            // Remaining days are shown only when isVip is 1; otherwise tv_vip_time keeps its
            // layout text.
            if (userInfo.getIsVip() == 1) {
                tv_vip_time.setText("您的会员还有" + userInfo.getLeft() + "天到期");
            }
        }

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, 1);
        // Each row gets a 6dp horizontal divider from this drawable.
        dividerItemDecoration.setDrawable(ResourceUtils.getDrawable(activity, R.drawable.divider_horizontial_line_6dp));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(new VipInfoAdapter());

        payTask = new PayTask(this);

        // A null or empty rule list leaves vipList empty, so the page shows no plans.
        if (configInfo.getVipRules() != null && !configInfo.getVipRules().isEmpty()) {
            vipList.addAll(configInfo.getVipRules());
        }

        payInfo = configInfo.getPaySetting();
        // Changing the method rebinds every row, because each row's book mode depends on the
        // method that is currently selected.
        payMethodView.setMethodChangeListener(method -> {
            payMethod = method;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        });
        // With no pay settings, every method stays visible and payMethod keeps its initial ZFB
        // value.
        if (payInfo != null) {
            // A flag equal to 0 hides that method.
            if (payInfo.getIsWeixinPay() == 0) {
                payMethodView.hideMethod(PayMethod.WECHAT);
            }
            if (payInfo.getIsAliPay() == 0) {
                payMethodView.hideMethod(PayMethod.ZFB);
            }
            if (payInfo.getIsBookMoneyPay() == 0) {
                payMethodView.hideMethod(PayMethod.BOOK_MONEY);
            }

            {
                payMethod = PayMethod.ZFB;
                // defaultPay 2 selects Alipay, 1 selects WeChat, and any other value, such as 0 or
                // 3, selects book money.
                if (payInfo.getDefaultPay() == 2) {
                    payMethod = PayMethod.ZFB;
                } else if (payInfo.getDefaultPay() == 1) {
                    payMethod = PayMethod.WECHAT;
                } else {
                    payMethod = PayMethod.BOOK_MONEY;
                }
            }
            // The adapter reads the method back from payMethodView, so it must be set here and not
            // only in the field.
            payMethodView.setCurrentMethod(payMethod);
            tv_pop_message.setText(payInfo.getMessage());
        }
    }

    private void startRecharge() {
        MobclickAgent.onEvent(context, "vip_page_recharge_num"); // 会员中心支付数

        // WECHAT and ZFB go to online payment; every other method falls through to the book-coin
        // exchange.
        if (payMethod == PayMethod.WECHAT) {
            payWithWechat(selectedIndex);
        } else if (payMethod == PayMethod.ZFB) {
            payWithAlipay(selectedIndex);
        } else {
            exchangeWithBookMoney(selectedIndex);
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the payment app brings up the countdown popup
        // when a payment is pending.
        showPayPopup();
    }

    private void showPayPopup() {
        if (waitingForPay) {
            hideLoading();
            // Created once; later resumes only show it again.
            if (popupWindow == null) {
                popupWindow = new CountdownPopup.CountdownBuilder(this)
                        .setOutsideTouchable(false)
                        .build();
                popupWindow.setOnDismissListener(() -> {
                    // 尝试登录
                    // 从支付弹窗返回后再重新获取一遍支付结果
                    if (waitingForPay) {
                        // Clearing the flag first means the checkLogin call runs only once per
                        // payment, and later resumes show no popup.
                        waitingForPay = false;
                        AppContext.getInstance().checkLogin(context, false, payMethod.id);
                    }
                });
            }
            // Prevents a second show when the popup is already visible.
            if (!popupWindow.isShowing())
                popupWindow.showAtCenter(mRecyclerView);
        }
    }

    private void exchangeWithBookMoney(int pos) {
        final PayVipInfo vipInfo = vipList.get(pos);
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (vipInfo == null || userInfo == null) {
            return;
        }

        // If the plan costs 300 coins and the balance is 200, this is true and the plan is passed
        // to the pay page instead of being exchanged.
        final boolean bookMoneyNotEnough = vipInfo.getBookMoneyInInt() > userInfo.getSurplusCoinNumInInt();
        if (bookMoneyNotEnough) {
            AppNavigator.openPayVipPage(this, vipInfo);
            return;
        }

        // The confirm popup shows the days, the coin cost and the current balance, each as text
        // with its unit.
        VipExchangeConfirmPopup exchangePopup = new VipExchangeConfirmPopup(context,
                vipInfo.getDay() + "天",
                vipInfo.getBookMoney() + "书币",
                userInfo.getSurplusCoinNum() + "书币");
        exchangePopup.setCloseAction(exchangePopup::dismiss);
        // On confirm, the exchange request runs on an io thread and its result is handled on the
        // main thread.
        exchangePopup.setConfirmAction(() -> EngineManager.getInstance().getPayEngine().exchangeVip(vipInfo.getId(), vipInfo.getBookMoney()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {

                    @Override
                    public void onNext(BaseResult<String> result) {
                        if (result != null && result.checkParams()) {
                            // Data "1" means the exchange succeeded; the page finishes only after
                            // checkLogin calls back.
                            if ("1".equals(result.getData())) {
                                ToastUtils.showCustom(context, "兑换成功，您获得" + vipInfo.getDay() + "天包月会员权限");
                                AppContext.getInstance().checkLogin(context, false, PayMethod.BOOK_MONEY.id, () -> finish());
                            } else {
                                // Shows the server message when there is one, or the default
                                // failure string.
                                ToastUtils.showCustom(context, TextUtils.isEmpty(result.getMsg()) ? getString(R.string.exchange_vip_failed_msg) : result.getMsg());
                            }
                        } else {
                            ToastUtils.showCustom(context, getString(R.string.exchange_vip_failed_msg));
                        }
                        // The popup is closed after any response, whether it succeeded or not.
                        exchangePopup.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        showMessage(context, getString(R.string.exchange_vip_failed_msg));
                        exchangePopup.dismiss();
                    }
                }));
        exchangePopup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
    }

    private void payWithAlipay(int pos) {
        try {
            // Reset so that a flag left over from an earlier payment can't open the popup.
            waitingForPay = false;
            final PayVipInfo payVipInfo = vipList.get(pos);
            showLoading();
            // Asks the server for an Alipay order string for this plan's id and price.
            EngineManager.getInstance().getPayEngine().createAlipayOrder(payVipInfo.getId() + "", payVipInfo.getMoney(), novelName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<String>>() {
                @Override
                public void onNext(BaseResult<String> result) {
                    hideLoading();
                    // The data must be non-empty because it is the order string passed to payV2.
                    if (result != null && !TextUtils.isEmpty(result.getData())) {
                        if (result.checkParams()) {
                            // payV2 blocks until the user leaves the Alipay screen, so it runs on
                            // its own thread and results go back through handler.
                            new Thread(() -> {
                                Map<String, String> alipayResult = payTask.payV2(result.getData(), true);
                                if (alipayResult != null) {
                                    AuthResult authResult = new AuthResult(alipayResult, true);
                                    String resultStatus = authResult.getResultStatus();

                                    // resultStatus 为“9000”代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        // 支付成功
                                        waitingForPay = true;
                                        // If the activity has already resumed, the popup appears
                                        // now; otherwise the next onResume shows it.
                                        handler.post(() -> showPayPopup());
                                    } else {
                                        handler.post(() -> ToastUtils.showCustom(context, "订单已取消，未完成支付"));
                                    }
                                } else {
                                    handler.post(() -> ToastUtils.show("支付失败：调起支付宝失败"));
                                }
                            }).start();
                        } else {
                            if (result.getCode() != 200 || result.getData() != null) {
                                ToastUtils.show("支付失败：" + result.getMsg());
                            }
                        }
                    } else {
                        ToastUtils.show("支付失败：接口错误");
                    }
                }

                @Override
                public void onError(Throwable t) {
                    hideLoading();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // 接口错误
                        ToastUtils.show("支付失败：接口未知错误");
                    } else {
                        ToastUtils.show(getString(R.string.error_message_no_net));
                    }
                }
            });
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // Failures raised while looking up the plan or starting the request end up here as a
            // support notice.
            new RequestWindow.RequestWindowBuilder(context)
                    .setTitle("温馨提示")
                    .setMessage("支付信息错误，请联系客服")
                    .build()
                    .showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        }
    }

    private void payWithWechat(int pos) {
        try {
            // Reset for the same reason as in payWithAlipay.
            waitingForPay = false;
            final PayVipInfo payVipInfo = vipList.get(pos);
            showLoading();
            EngineManager.getInstance().getPayEngine().createWechatOrder(payVipInfo.getId() + "", payVipInfo.getMoney(), novelName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<OrderInfo>>() {
                @Override
                public void onNext(BaseResult<OrderInfo> result) {
                    hideLoading();
                    // A null result or a null order lands in the catch below as an interface
                    // error.
                    try {
                        if (result.checkParams()) {
                            OrderInfo order = result.getData();

                            wxApi = WXAPIFactory.createWXAPI(VipCenterActivity.this, order.getAppid(), true);
                            wxApi.registerApp(order.getAppid());

                            // Saves the order's app id in preferences under this key.
                            AppContext.saveString("sp_key_wx_app_id", order.getAppid());

                            payReq = new PayReq();

                            payReq.appId = order.getAppid();
                            payReq.partnerId = order.getPartnerid();
                            payReq.prepayId = order.getPrepayid();
                            payReq.nonceStr = order.getNoncestr();
                            payReq.timeStamp = order.getTimestamp();
                            payReq.packageValue = "Sign=WXPay";
                            payReq.sign = order.getSign();

                            // Kept so that handleWXPayResult can match the later result event to
                            // this order.
                            prepayId = payReq.prepayId;

                            // checkArgs rejects an incomplete request before it reaches WeChat.
                            if (!payReq.checkArgs()) {
                                ToastUtils.show("参数错误，调起支付失败");
                                return;
                            }
                            if (!wxApi.sendReq(payReq)) {
                                ToastUtils.show("调起支付失败");
                                return;
                            }
                            // Set only after sendReq succeeds; the real outcome arrives later
                            // through handleWXPayResult.
                            waitingForPay = true;
                        } else {
                            // A 200 code whose params don't check out gets a generic message;
                            // other codes show the server message.
                            if (result.getCode() == 200) {
                                ToastUtils.show("支付失败：接口错误");
                            } else {
                                ToastUtils.show("支付失败：" + result.getMsg());
                            }
                        }
                    } catch (NullPointerException e) {
                        ToastUtils.show("支付失败：接口错误");
                    }
                }

                @Override
                public void onError(Throwable t) {
                    hideLoading();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // 接口错误
                        ToastUtils.show("支付失败：接口未知错误");
                    } else {
                        ToastUtils.show(getString(R.string.error_message_no_net));
                    }
                }
            });
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            new RequestWindow.RequestWindowBuilder(context)
                    .setTitle("温馨提示")
                    .setMessage("支付信息错误，请联系客服")
                    .build()
                    .showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 refreshes the user info.
        if (requestCode == 0) {
            // 返回之后刷新用户信息
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWXPayResult(WXPayResultEvent event) {
        // Only the current order counts: -2 shows a cancel toast, -1 shows a failure toast, and
        // the flag stays set only for 0, so a cancelled payment brings up no popup on resume.
        if (event.prepayId.equals(prepayId)) {
            if (event.errorCode == -2) {
                ToastUtils.showCustom(getApplicationContext(), "订单已取消，未完成支付");
            } else if (event.errorCode == -1) {
                ToastUtils.showCustom(getApplicationContext(), "支付失败，未知错误");
            }
            waitingForPay = event.errorCode == 0;
        }
    }

    /**
     * Binds vipList into PayVipHolder rows; row clicks start the payment for that plan.
     */
    public class VipInfoAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((PayVipHolder) holder, position);
        }

        @NonNull
        public PayVipHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new PayVipHolder(parent);
        }

        public void bindItemHolder(@NonNull PayVipHolder holder, int position) {
            // Book mode follows the method selected in payMethodView, which the change listener
            // keeps current by rebinding.
            holder.setBookMode(payMethodView.getCurrentMethod() == PayMethod.BOOK_MONEY);
            holder.bind(vipList.get(position));
            // The position is captured at bind time; notifyDataSetChanged rebinds all rows, so it
            // stays in step with vipList.
            holder.itemView.setOnClickListener(v -> {
                selectedIndex = position;
                startRecharge();
            });
        }

        @Override
        public int getItemCount() {
            return vipList.size();
        }
    }
}
