/*
 * Shows a slide-up panel that sells one book and takes payment through WeChat or Alipay. initView
 * reads the book from the launching intent and the channel settings from the app config, then
 * animates the panel in and preselects a channel. clickPay asks the pay engine for a server-side
 * order and hands it to the chosen SDK. Both channels end by setting payPending, which onResume
 * and the WeChat result event read; while it is true, a resume shows a countdown popup whose
 * dismissal calls AppContext.checkLogin and sets RESULT_OK. EventBus registration in onCreate and
 * removal in onDestroy let WXPayResultEvent reach handleWXPayResult.
 */
package com.yr.cdread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.PayInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.WXPayResultEvent;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class BookPayPopActivity extends BaseActivity {
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.iv_wx_select)
    ImageView iv_wx_select;
    @BindView(R.id.iv_zfb_select)
    ImageView iv_zfb_select;
    @BindView(R.id.tv_book_price)
    TextView tvPrice;
    @BindView(R.id.layout_main)
    ViewGroup mainLayout;
    /**
     * Created in initView and used only on the worker thread that payByAlipay starts.
     */
    private PayTask payTask;
    /**
     * Channel switches and default channel from the config. It stays null when the config has
     * none; then neither selector is touched and payType keeps its initial 0.
     */
    private PayInfo payInfo;
    private PayReq payReq;
    private BookInfo bookInfo;
    private IWXAPI wxApi;
    /**
     * Prepay id of the last WeChat order handed to the SDK. handleWXPayResult ignores events
     * carrying any other id.
     */
    private String prepayId;
    /**
     * Built on the main thread with the activity, so results from the Alipay worker thread are
     * posted back to the UI through it.
     */
    private Handler handler = new Handler();
    /**
     * clickPay dispatches on this value. Only initView and the two selector clicks change it.
     */
    private int payType; // 1:支付宝; 0:微信
    private CountdownPopup payResultDialog;
    /**
     * Set true after Alipay reports success or WeChat accepts the request. It is cleared when a
     * new payment starts, by a non-zero WeChat result, and when the result popup is dismissed.
     */
    private boolean payPending = false; // 等待支付结果
    /**
     * Starts true so backdrop taps are ignored until the slide-in animation ends.
     */
    private boolean animating = true; // 显隐动画中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate, because the layout is inflated with it.
        // The extra chooses between the full-screen and normal transparent styles.
        if (getIntent().hasExtra("is_full_screen") && getIntent().getBooleanExtra("is_full_screen", false)) {
            setTheme(R.style.AppTransparentFullScreen);
        } else {
            setTheme(R.style.AppTransparent);
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_pay_pop;
    }

    @Override
    protected void initView() {
        // Without config the panel gets no slide-in, no price and no channel setup.
        if (AppContext.getInstance().getConfigInfo() == null) {
            return;
        }
        MobclickAgent.onEvent(context,"reader_vip_pop_num");
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the entrance animation run on the first layout
                // only.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // UNSPECIFIED specs yield the panel's natural height, which becomes the starting Y
                // offset. For example, a 400 px panel starts 400 px below its place and moves to 0
                // over 300 ms.
                mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                Animation anim = new TranslateAnimation(0f, 0f, mainLayout.getMeasuredHeight(), 0f);
                anim.setDuration(300);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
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
                mainLayout.startAnimation(anim);
                mainLayout.startAnimation(anim);
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
        // A missing "novel_INFO" extra shows an error toast and closes the activity. Otherwise the
        // price is shown as the pay price followed by 元.
        if (getIntent().hasExtra("novel_INFO")) {
            bookInfo = (BookInfo) getIntent().getSerializableExtra("novel_INFO");
            tvPrice.setText(bookInfo.getPayPrice() + "元");
        } else {
            ToastUtils.showCustom(context, "书籍信息错误！");
            finish();
        }
        payTask = new PayTask(this);
        if (AppContext.getInstance().getConfigInfo() != null) {
            payInfo = AppContext.getInstance().getConfigInfo().getPaySetting();
        }
        if (payInfo != null) {
            // A flag of 0 hides that channel's selector; any other value shows it.
            if (payInfo.getIsWeixinPay() == 0) {
                iv_wx_select.setVisibility(View.GONE);
            } else {
                iv_wx_select.setVisibility(View.VISIBLE);
            }
            if (payInfo.getIsAliPay() == 0) {
                iv_zfb_select.setVisibility(View.GONE);
            } else {
                iv_zfb_select.setVisibility(View.VISIBLE);
            }
            payType = 0;
            // A default of 2 preselects Alipay (payType 1); any other value preselects WeChat
            // (payType 0). The chosen button gets pay_book_sel_btn_bg and the other gets
            // pay_unsel_btn_bg.
            if (payInfo.getDefaultPay() == 2) {
                iv_zfb_select.setBackgroundResource(R.drawable.pay_book_sel_btn_bg);
                iv_wx_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
                payType = 1;
            } else {
                iv_zfb_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
                iv_wx_select.setBackgroundResource(R.drawable.pay_book_sel_btn_bg);
                payType = 0;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the close button and the backdrop, goes through here, so
        // each exit uses the fade transition.
        overridePendingTransition(R.anim.animator_fade_in, R.anim.animator_fade_out);
    }

    @OnClick(R.id.tv_pay)
    public void clickPay(View view) {
        MobclickAgent.onEvent(context,"reader_vip_recharge_num");
        if (payType == 0) {
            payByWeixin();
        } else {
            payByAlipay();
        }
    }

    @OnClick(R.id.iv_wx_select)
    public void clickWxSelect(View view) {
        // The switch happens only when the other channel is selected, so tapping the current
        // channel changes nothing.
        if (payType == 1) {
            payType = 0;
            iv_zfb_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
            iv_wx_select.setBackgroundResource(R.drawable.pay_book_sel_btn_bg);
        }
    }

    @OnClick(R.id.iv_zfb_select)
    public void clickZfbSelect(View view) {
        if (payType == 0) {
            payType = 1;
            iv_zfb_select.setBackgroundResource(R.drawable.pay_book_sel_btn_bg);
            iv_wx_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
        }
    }

    @OnClick(R.id.ll_root)
    public void clickRoot(View view) {
        // A backdrop tap closes the panel only once the slide-in has ended.
        if (!animating) finish();
    }

    @OnClick(R.id.img_close)
    public void closeClicked(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user returns here from the payment app. The call does nothing unless a payment is
        // pending.
        showPayResultDialog();
    }

    private void showPayResultDialog() {
        if (payPending) {
            dismissLoading();
            // The popup is built once and reused. Its dismiss listener clears payPending before
            // calling checkLogin, so the check runs once per pending payment, and it sets
            // RESULT_OK on every dismissal.
            if (payResultDialog == null) {
                payResultDialog = new CountdownPopup.CountdownBuilder(this)
                        .setOutsideTouchable(false)
                        .build();
                payResultDialog.setOnDismissListener(() -> {
                    if (payPending) {
                        payPending = false;
                        AppContext.getInstance().checkLogin(context, false, payType);
                    }
                    setResult(RESULT_OK);
                });
            }
            // This guard stops a repeated resume from showing the popup again or requesting user
            // info again. That refresh runs on the I/O scheduler, and its result is not used here.
            if (!payResultDialog.isShowing()) {
                EngineManager.getInstance().getDownloadEngine().getUserInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver());
                payResultDialog.showAtCenter(tvPrice);
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        // The reset keeps an earlier payment from triggering the popup while this order is
        // created.
        payPending = false;
        showLoading();
        EngineManager.getInstance().getPayEngine().createAlipayPayOrder(
                bookInfo.getId(), bookInfo.getPayPrice(),
                bookInfo.getName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> result) {
                        handleAlipayResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (NetworkUtils.isNetworkAvailable(context))
                            ToastUtils.show("支付失败：接口未知错误");
                        else
                            ToastUtils.show(getString(R.string.error_message_no_net));
                    }

                    public void handleAlipayResult(BaseResult<String> result) {
                        dismissLoading();
                        // The data string is the signed order for payV2. It must be non-empty, or
                        // the call fails with an interface-error toast.
                        if (result != null && result.checkParams()) {
                            String orderInfo = result.getData();
                            if (!StringUtils.isEmpty(orderInfo)) {
                                // 在子线程中调起支付宝
                                new Thread(() -> {
                                    // payV2 blocks until the Alipay flow returns. That is why
                                    // every UI reaction below goes through handler.post.
                                    Map<String, String> ret = payTask.payV2(orderInfo, true);
                                    if (ret != null) {
                                        AuthResult authResult = new AuthResult(ret, true);
                                        String resultStatus = authResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            // 支付成功，查询支付结果
                                            payPending = true;
                                            handler.post(() -> showPayResultDialog());
                                        } else {
                                            handler.post(() -> ToastUtils.showCustom(context, "订单已取消，未完成支付"));
                                        }
                                    } else {
                                        handler.post(() -> ToastUtils.show("支付失败：调起支付宝失败"));
                                    }
                                }).start();
                            } else {
                                ToastUtils.show("支付失败：接口错误");
                            }
                        } else if (result != null) {
                            if (result.getCode() != 200) {
                                ToastUtils.show("支付失败：" + result.getMsg());
                            } else {
                                if (result.getData() != null) {
                                    ToastUtils.show("支付失败：" + result.getMsg());
                                }
                            }
                        } else {
                            ToastUtils.show("支付失败：接口错误");
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWeixin() {
        // The reset keeps an earlier payment from triggering the popup while this order is
        // created.
        payPending = false;
        showLoading();
        EngineManager.getInstance().getPayEngine().createWxPayOrder(
                bookInfo.getId(), bookInfo.getPayPrice(),
                bookInfo.getName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<OrderInfo>>() {
                    @Override
                    public void onNext(BaseResult<OrderInfo> result) {
                        handleWeixinResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (NetworkUtils.isNetworkAvailable(context))
                            ToastUtils.show("支付失败：接口未知错误");
                        else
                            ToastUtils.show(getString(R.string.error_message_no_net));
                    }

                    public void handleWeixinResult(BaseResult<OrderInfo> result) {
                        dismissLoading();
                        if (result != null && result.checkParams()) {
                            OrderInfo orderInfo = result.getData();
                            if (orderInfo == null) {
                                ToastUtils.show("支付失败：接口错误");
                                return;
                            }
                            // The WeChat API is created and registered with the app id that comes
                            // with each order. That id is also saved under "sp_key_wx_app_id".
                            wxApi = WXAPIFactory.createWXAPI(context, orderInfo.getAppid(), true);
                            wxApi.registerApp(orderInfo.getAppid());
                            AppContext.saveString("sp_key_wx_app_id", orderInfo.getAppid());
                            payReq = new PayReq();
                            payReq.appId = orderInfo.getAppid();
                            payReq.partnerId = orderInfo.getPartnerid();
                            payReq.prepayId = orderInfo.getPrepayid();
                            payReq.nonceStr = orderInfo.getNoncestr();
                            payReq.timeStamp = orderInfo.getTimestamp();
                            // WeChat app pay expects this constant package value.
                            payReq.packageValue = "Sign=WXPay";
                            payReq.sign = orderInfo.getSign();
                            // The id is remembered so that handleWXPayResult can match the later
                            // result event to this order.
                            prepayId = payReq.prepayId;
                            if (!payReq.checkArgs()) {
                                ToastUtils.show("参数错误，调起支付失败");
                                return;
                            }
                            // sendReq returning false means the WeChat app was not launched, so
                            // payPending stays false.
                            if (!wxApi.sendReq(payReq)) {
                                ToastUtils.show("调起支付失败");
                                return;
                            }
                            // Set only after the request is handed to WeChat; handleWXPayResult
                            // may set it back to false.
                            payPending = true;
                        } else if (result != null) {
                            if (result.getCode() != 200) {
                                ToastUtils.show("支付失败：" + result.getMsg());
                            } else {
                                ToastUtils.show("支付失败：接口错误");
                            }
                        } else {
                            ToastUtils.show("支付失败：接口错误");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 triggers queryPayResult; other codes are ignored.
        if (requestCode == 0) {
            queryPayResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWXPayResult(WXPayResultEvent event) {
        // Events for other orders are ignored. A code of -2 shows the cancelled toast and -1 shows
        // the unknown-error toast. Only 0 leaves payPending true, so a later resume shows the
        // result popup only after success.
        if (event.prepayId.equals(prepayId)) {
            if (event.errorCode == -2) {
                ToastUtils.showCustom(getApplicationContext(), "订单已取消，未完成支付");
            } else if (event.errorCode == -1) {
                ToastUtils.showCustom(getApplicationContext(), "支付失败，未知错误");
            }
            payPending = event.errorCode == 0;
        }
    }
}
