/*
 * Shows a popup that slides up over the screen and lets the user top up book coins with Alipay or
 * WeChat, then exchange the coins for a VIP membership. initViews reads the VIP package from the
 * intent and routes the exchange view's pay callback to payByAlipay or payByWechat. Each of these
 * creates a server order and hands it to the payment app. The shared flag payInProgress connects
 * the steps. It is set by the Alipay worker thread, by a successful WeChat launch, or by
 * handleWXPayResult, and checkPendingPay reads it. When the user returns, checkPendingPay shows a
 * countdown popup. Dismissing that popup refreshes the account and exchanges the coins for VIP.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.AuthResult;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.event.WXPayResultEvent;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.enums.PayMethod;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.RechargeExchangeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>兑换VIP弹框</p>
 */
public class RechargeCoinPopActivity extends BaseActivity {

  @BindView(R.id.recharge_exchange_view) RechargeExchangeView rechargeExchangeView;

  /**
   * True only while the slide-out animation runs, so that repeated close requests do not start a
   * second slide-out.
   */
  private boolean exiting = false;

  /**
   * Read from the intent and may stay null; in that case the popup's dismiss path only refreshes
   * the account and does no exchange.
   */
  private PayVipInfo payVipInfo;

  // 微信支付
  private IWXAPI wxApi;
  private PayReq payReq;
  /**
   * The prepay id of the last WeChat order, used to ignore WeChat result events that belong to
   * other orders.
   */
  private String prepayId;

  // 支付宝支付
  private PayTask payTask;
  /**
   * Created on the main thread in initViews; the Alipay worker thread posts its toasts and
   * checkPendingPay back through it.
   */
  private Handler handler;
  /**
   * Marks a payment that was handed to a payment app and not reported as failed; checkPendingPay
   * acts on it when the activity resumes.
   */
  private boolean payInProgress = false;
  /**
   * Built lazily on the first pending payment and then reused, so its dismiss listener is attached
   * only once.
   */
  private CountdownPopup popup;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here lets handleWXPayResult receive WeChat payment results; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_recharge_coin_pop;
  }

  @Override
  protected void initViews() {
    if (getIntent().hasExtra("rcpa_pay_info_key")) {
      payVipInfo = (PayVipInfo) getIntent()
          .getSerializableExtra("rcpa_pay_info_key");
    }
    UserInfo userInfo = AppContext.getInstance().getUserInfo();
    if (userInfo != null && payVipInfo != null) {
      // For example, a package costing 300 book coins with a balance of 120 makes the prompt ask
      // for 180 more.
      int shortage = payVipInfo.getBookMoneyInInt() - userInfo.getSurplusCoinNumInInt();
      rechargeExchangeView.setPrompt("书币余额不足，兑换还需" + shortage + "书币");
    }
    payTask = new PayTask(this);
    handler = new Handler();
    rechargeExchangeView.setCloseImageResource(R.drawable.icon_close_small);
    rechargeExchangeView.setClickBackListener(this::animateOut);
    // A null payInfo, or a method other than ZFB or WECHAT, does nothing.
    rechargeExchangeView.setPayListener((method, payInfo) -> {
      if (payInfo != null) {
        if (method == PayMethod.ZFB) {
          payByAlipay(payInfo);
        } else if (method == PayMethod.WECHAT) {
          payByWechat(payInfo);
        }
      }
    });
    // The slide-in runs once, after the first layout pass.
    rechargeExchangeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not restart the animation.
        rechargeExchangeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Unspecified specs measure the view's natural height; the animation starts that many
        // pixels below and slides up to its place.
        rechargeExchangeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        TranslateAnimation animation = new TranslateAnimation(0, 0, rechargeExchangeView.getMeasuredHeight(), 0);
        animation.setDuration(500L);
        animation.setInterpolator(new AccelerateInterpolator());
        rechargeExchangeView.startAnimation(animation);
      }
    });
  }

  /**
   * Tapping the dimmed background closes the popup the same way as the back key.
   */
  @OnClick(R.id.layout_root_shadow) void clickShadow(View v) {
    animateOut();
  }

  @Override
  public void onBackPressed() {
    animateOut();
  }

  @Override
  public void finish() {
    super.finish();
    // Replaces the default window transition with a fade when the activity closes.
    overridePendingTransition(R.anim.animator_fade_in, R.anim.animator_fade_out);
  }

  /**
   * Plays the slide-out on the exchange view and calls finish when it ends; while exiting is true,
   * calls do nothing.
   */
  private void animateOut() {
    if (!exiting) {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          exiting = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          exiting = false;
          finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
      });
      rechargeExchangeView.startAnimation(animation);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resuming is where control comes back after the payment app, so each resume checks for a
    // pending payment.
    checkPendingPay();
  }

  // 支付发起后回到页面时弹框，关闭弹框后刷新账户并兑换会员
  private void checkPendingPay() {
    if (payInProgress) {
      // Clears the loading indicator that may still be showing from the order request.
      hideLoading();
      if (popup == null) {
        popup = new CountdownPopup.CountdownBuilder(this)
            .setOutsideTouchable(false)
            .build();
        // Dismissal clears payInProgress first, so a later dismissal or resume does not repeat the
        // exchange.
        popup.setOnDismissListener(() -> {
          if (payInProgress) {
            payInProgress = false;
            if (payVipInfo != null) {
              // First refreshes the account with the current pay way's id, then in its callback
              // asks the server to exchange the package's book money for the VIP package.
              AppContext.getInstance().checkLogin(context, false, rechargeExchangeView.getCurrentPayWay().id, () -> EngineManager.getInstance().getPayEngine().exchangeVip(payVipInfo.getId(), payVipInfo.getBookMoney())
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> result) {
                      // The exchange counts as done only when the result passes checkParams and
                      // its data is exactly "1".
                      if (result != null && result.checkParams()
                          && "1".equals(result.getData())) {
                        ToastUtils.showCustom(context, "兑换成功，您获得" + payVipInfo.getDay() + "天包月会员权限");
                        // 更新账户信息
                        AppContext.getInstance().checkLogin(context, false, PayMethod.BOOK_MONEY.id, () -> {
                          setResult(Activity.RESULT_OK);
                          animateOut();
                        });
                      } else {
                        // Shows the server's message if there is one, otherwise the default
                        // failure text, and closes without setting a result.
                        ToastUtils.showCustom(context, (result != null && !TextUtils.isEmpty(result.getMsg())) ? result.getMsg() : getString(R.string.exchange_vip_failed_msg));
                        finish();
                      }
                    }

                    @Override
                    public void onError(Throwable e) {
                      ToastUtils.showCustom(context, getString(R.string.exchange_vip_failed_msg));
                      finish();
                    }
                  }));
            } else {
              // Without a VIP package, the result is set and the account refreshed, but the popup
              // stays open.
              setResult(Activity.RESULT_OK);
              AppContext.getInstance().checkLogin(context, false, rechargeExchangeView.getCurrentPayWay().id);
            }
          }
        });
      }
      // Keeps a second resume from showing the popup again while it is still visible.
      if (!popup.isShowing()) {
        popup.showAtCenter(rechargeExchangeView);
      }
    }
  }

  // 调用支付宝支付
  private void payByAlipay(@NonNull PayVipInfo vipInfo) {
    // Clears any leftover flag, so an earlier payment cannot trigger the popup for this new order.
    payInProgress = false;
    showLoading();
    // The order is created on an IO thread and its result is delivered on the main thread.
    EngineManager.getInstance().getPayEngine().createAlipayOrder(vipInfo.getId(), vipInfo.getMoney())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseResult<String>>() {
          @Override
          public void onNext(BaseResult<String> result) {
            hideLoading();
            if (result != null && result.checkParams()) {
              hideLoading();
              String orderInfo = result.getData();
              if (!StringUtils.isEmpty(orderInfo)) {
                // payV2 blocks until Alipay returns, so it runs on a new thread, and every UI
                // action goes back through handler.
                new Thread(() -> {
                  Map<String, String> map = payTask.payV2(orderInfo, true);
                  if (map != null) {
                    AuthResult authResult = new AuthResult(map, true);
                    // 9000 表示支付成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
                      // The flag is set before posting, so checkPendingPay sees it even if the
                      // activity has already resumed.
                      payInProgress = true;
                      handler.post(RechargeCoinPopActivity.this::checkPendingPay);
                    } else {
                      handler.post(() -> ToastUtils.showCustom(context, "订单已取消，未完成支付"));
                    }
                  } else {
                    // A null result map means Alipay could not be opened.
                    handler.post(() -> ToastUtils.show("支付失败：调起支付宝失败"));
                  }
                }).start();
              } else {
                ToastUtils.show("支付失败：接口错误");
              }
            } else if (result != null) {
              // A result with code 200 and null data that fails checkParams shows no toast at all.
              if (result.getCode() != 200) {
                ToastUtils.show("支付失败：" + result.getMsg());
              } else if (result.getData() != null) {
                ToastUtils.show("支付失败：" + result.getMsg());
              }
            } else {
              ToastUtils.show("支付失败：接口错误");
            }
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            hideLoading();
            if (NetworkUtils.isNetworkAvailable(context)) {
              ToastUtils.show("支付失败：接口未知错误");
            } else {
              ToastUtils.show(getString(R.string.error_message_no_net));
            }
          }
        });
  }

  // 调用微信支付
  private void payByWechat(@NonNull PayVipInfo vipInfo) {
    // As with Alipay, this clears any flag left from an earlier attempt before the new order is
    // created.
    payInProgress = false;
    showLoading();
    EngineManager.getInstance().getPayEngine().createWechatOrder(vipInfo.getId(), vipInfo.getMoney())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseResult<OrderInfo>>() {
          @Override
          public void onNext(BaseResult<OrderInfo> response) {
            hideLoading();
            if (response != null && response.checkParams()) {
              OrderInfo orderInfo = response.getData();
              if (orderInfo != null) {
                // The WeChat API is built and registered with the app id that the order returned,
                // and that id is also stored via AppContext.saveString.
                wxApi = WXAPIFactory.createWXAPI(context, orderInfo.getAppid(), true);
                wxApi.registerApp(orderInfo.getAppid());
                AppContext.saveString("sp_key_wx_app_id", orderInfo.getAppid());
                payReq = new PayReq();
                payReq.appId = orderInfo.getAppid();
                payReq.partnerId = orderInfo.getPartnerid();
                payReq.prepayId = orderInfo.getPrepayid();
                payReq.nonceStr = orderInfo.getNoncestr();
                payReq.timeStamp = orderInfo.getTimestamp();
                // WeChat's app-pay request uses this fixed package value.
                payReq.packageValue = "Sign=WXPay";
                payReq.sign = orderInfo.getSign();
                prepayId = payReq.prepayId;
                // If the arguments are invalid or WeChat cannot be launched, the toast shows and
                // payInProgress stays false, so resuming shows no popup.
                if (!payReq.checkArgs()) {
                  ToastUtils.show("参数错误，调起支付失败");
                  return;
                }
                if (!wxApi.sendReq(payReq)) {
                  ToastUtils.show("调起支付失败");
                  return;
                }
                // Set as soon as WeChat opens; handleWXPayResult can clear it before onResume
                // reads it.
                payInProgress = true;
              } else {
                ToastUtils.show("支付失败：接口错误");
              }
            } else if (response != null) {
              // A response with code 200 that still fails checkParams gets the generic
              // interface-error toast.
              if (response.getCode() != 200) {
                ToastUtils.show("支付失败：" + response.getMsg());
              } else {
                ToastUtils.show("支付失败：接口错误");
              }
            } else {
              ToastUtils.show("支付失败：接口错误");
            }
          }

          @Override
          public void onError(Throwable e) {
            hideLoading();
            if (NetworkUtils.isNetworkAvailable(context)) {
              ToastUtils.show("支付失败：接口未知错误");
            } else {
              ToastUtils.show(getString(R.string.error_message_no_net));
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is handled as a login result by onLoginResult.
    if (requestCode == 0) {
      onLoginResult();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleWXPayResult(WXPayResultEvent event) {
    // Events for a different prepay id are ignored; before any WeChat order, prepayId is null and
    // no event matches.
    if (event.prepayId.equals(prepayId)) {
      if (event.errorCode == -2) {
        ToastUtils.showCustom(getApplicationContext(), "订单已取消，未完成支付");
      } else if (event.errorCode == -1) {
        ToastUtils.showCustom(getApplicationContext(), "支付失败，未知错误");
      }
      // Only error code 0 keeps the flag set. For example, -2 shows the cancel toast and clears
      // it, so the next resume shows no popup. Other non-zero codes clear it without a toast.
      payInProgress = event.errorCode == 0;
    }
  }
}
