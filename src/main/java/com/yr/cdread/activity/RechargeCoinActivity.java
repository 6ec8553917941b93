/*
 * Shows recharge packages from the app configuration in three lists: first-recharge sale offers,
 * ordinary coin packs, and 180/360-day VIP plans. It then pays for the chosen package through
 * WeChat or Alipay. initData copies the rules into three lists and concatenates them into payList,
 * so one selectedIndex addresses all three lists and each adapter maps it back to its own
 * positions. A pay click asks the pay engine for an order, then hands it to the Alipay SDK on a
 * worker thread or to the WeChat SDK. payPending is set on apparent success and corrected by the
 * WeChat result event; it makes onResume show a countdown popup whose dismissal calls checkLogin
 * and sets RESULT_OK.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.AuthResult;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.PayInfo;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.bean.event.WXPayResultEvent;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.pop.RequestWindow;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.adapter.GroupViewHolder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class RechargeCoinActivity extends BaseActivity {

    @BindView(R.id.rv_normal_pay_rules)
    RecyclerView       rvNormalPayRuleList;
    @BindView(R.id.rv_sale_pay_rules)
    RecyclerView       rvSalePayRuleList;
    @BindView(R.id.rv_vip_rules)
    RecyclerView       rvVipRules;
    @BindView(R.id.iv_wx_select)
    ImageView          iv_wx_select;
    @BindView(R.id.iv_zfb_select)
    ImageView          iv_zfb_select;
    /**
     * Payment switches from the config. When there is no pay setting this stays null: both options
     * keep their layout defaults and PAY_TYPE stays 0, meaning WeChat.
     */
    private PayInfo       payInfo;
    private PayTask             alipayTask;
    private IWXAPI        wxApi;
    private PayReq        payReq;
    private CountdownPopup payPopup;
    /**
     * Index into payList, not into any single rule list. It starts at 0, so without a click the
     * first entry of payList is paid for: the first sale rule if any, else the first normal rule.
     */
    private int           selectedIndex; // 选中充值规则的index
    // 支付方式 0微信 1支付宝
    private int           PAY_TYPE = 0;
    /**
     * Created in initData on the main thread, so posts from the Alipay worker thread run on the UI
     * thread.
     */
    private Handler uiHandler;

    /**
     * Prepay id of the most recent WeChat request; handleWXPayResult ignores events that carry any
     * other id.
     */
    private String prepayId;
    /**
     * Holds the sale, normal and VIP rules in that order, and the index arithmetic in all three
     * adapters and both pay methods depends on that order. It is only appended to here and never
     * cleared.
     */
    private final ArrayList<PayVipInfo> payList    = new ArrayList<>();
    /**
     * vip套餐规则
     */
    private final List<PayVipInfo>      vipRules    = new ArrayList<>();
    /**
     * 普通套餐规则
     */
    private final List<PayVipInfo>      normalRules = new ArrayList<>();
    /**
     * 特惠套餐规则
     */
    private final List<PayVipInfo>      saleRules   = new ArrayList<>();
    /**
     * True from a payment the SDK reports as sent or successful until the popup is dismissed. Read
     * by showPayResultPopup and by the popup's dismiss listener.
     */
    private       boolean               payPending  = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge_coin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets handleWXPayResult receive WeChat results; onDestroy undoes it so no
        // events reach a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // Without config nothing is set up: no handler, no Alipay task and no adapters. payList
        // stays empty, so a pay click with index 0 shows the error window.
        if (AppContext.getInstance()
                .getConfigInfo() == null) { // 配置信息为空则直接返回
            return;
        }
        uiHandler = new Handler();
        // One Alipay task bound to this activity is reused for every Alipay order.
        alipayTask = new PayTask(this);
        if (AppContext.getInstance()
                .getConfigInfo() != null) {
            ConfigInfo configInfo = AppContext.getInstance()
                    .getConfigInfo();
            if (configInfo.getFirstRecharges() != null && !configInfo.getFirstRecharges()
                    .isEmpty()) {
                // 添加特惠套餐
                saleRules.clear();
                // Sale rules are kept only when the user's canFirstRecharge is "1". Otherwise
                // saleRules stays empty and the normal rules start at global index 0.
                if (AppContext.getInstance()
                        .getUserInfo() != null
                        && "1".equals(AppContext.getInstance()
                        .getUserInfo()
                        .getCanFirstRecharge())) { // 可以参加首冲
                    saleRules.addAll(AppContext.getInstance()
                            .getConfigInfo()
                            .getFirstRecharges());
                }
                payList.addAll(saleRules);
            }
            if (configInfo.getRecharges() != null && !configInfo.getRecharges()
                    .isEmpty()) {
                // 添加普通套餐
                normalRules.clear();
                normalRules.addAll(AppContext.getInstance()
                        .getConfigInfo()
                        .getRecharges());
                payList.addAll(normalRules);
            }
            if (configInfo.getVipRules() != null && !configInfo.getVipRules()
                    .isEmpty()) {
                vipRules.clear();
                // 添加vip套餐规则
                for (PayVipInfo payVipInfo : configInfo.getVipRules()) {
                    // Only 180- and 360-day plans are kept; null entries and any other duration
                    // are dropped, which is why the VIP label needs just two cases.
                    if (payVipInfo != null && ("180".equals(payVipInfo.getDay()) || "360".equals(
                            payVipInfo.getDay()))) {
                        vipRules.add(payVipInfo);
                    }
                }
                payList.addAll(vipRules);
            }
        }
        if (AppContext.getInstance()
                .getConfigInfo() != null) {
            payInfo = AppContext.getInstance()
                    .getConfigInfo()
                    .getPaySetting();
        }
        if (payInfo != null) {
            // A flag of 0 hides that pay option; any other value shows it.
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
            PAY_TYPE = 0;
            // defaultPay 2 picks Alipay; any other value picks WeChat. The backgrounds mark the
            // choice, and PAY_TYPE records it for clickPay.
            if (payInfo.getDefaultPay() == 2) { // 默认支付宝
                iv_zfb_select.setBackgroundResource(R.drawable.pay_sel_btn_bg);
                iv_wx_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
                PAY_TYPE = 1;
            } else { //默认微信
                iv_zfb_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
                iv_wx_select.setBackgroundResource(R.drawable.pay_sel_btn_bg);
                PAY_TYPE = 0;
            }
        }
        // Adapters are attached after the lists are filled. Each reads its size through a method
        // reference, so the count always reflects the current list.
        initNormalRules();
        initSaleRules();
        initVipRules();
    }


    /**
     * 初始化vip会员充值
     */
    private void initVipRules() {
        rvVipRules.setLayoutManager(new GridLayoutManager(this, 2));
        rvVipRules.setFocusable(false);
        rvVipRules.setNestedScrollingEnabled(false);
        rvVipRules.setItemAnimator(new DefaultItemAnimator());
        // The creator looks up the item views once per holder. The binder then fills them for
        // whatever position the holder is reused at.
        rvVipRules.setAdapter(new GroupViewHolder.AdapterBuilder().setCreator((parent, viewType) -> {
            GroupViewHolder vh = new GroupViewHolder(parent, R.layout.item_grid_vip_rule);
            TextView tv_day_money = vh.itemView.findViewById(R.id.tv_day_money);
            TextView tv_pay_name = vh.itemView.findViewById(R.id.tv_pay_name);
            TextView tv_real_money = vh.itemView.findViewById(R.id.tv_real_money);
            View layout_root = vh.itemView.findViewById(R.id.layout_root);
            vh.setBinder((holder, position) -> {
                PayVipInfo payVipInfo = vipRules.get(position);
                tv_real_money.setText(formatMoney(payVipInfo.getMoney()) + "元");
                tv_day_money.setText("仅" + payVipInfo.getDayMoney() + "元/天");
                // Any day value other than "180" is labelled as a full year; after the filter
                // above that can only be "360".
                tv_pay_name.setText("180".equals(payVipInfo.getDay()) ? "半年会员" : "全年会员");
                // Converts the global index back to a VIP position. With 1 sale, 4 normal and 2
                // VIP rules, selectedIndex 6 gives 6 - 1 - 4 = 1, the second VIP card. Indexes in
                // the earlier lists give negative values and match no card.
                if (position == selectedIndex - saleRules.size() - normalRules.size()) {
                    layout_root.setBackground(getResources().getDrawable(R.drawable.recharge_sel_btn_bg));
                } else {
                    layout_root.setBackground(getResources().getDrawable(R.drawable.recharge_unsel_btn_bg));
                }

                // Stores the global index and refreshes all three lists, because the previous
                // highlight may sit in another list.
                layout_root.setOnClickListener(v -> {
                    selectedIndex = position + saleRules.size() + normalRules.size();
                    rvVipRules.getAdapter().notifyDataSetChanged();
                    rvNormalPayRuleList.getAdapter().notifyDataSetChanged();
                    rvSalePayRuleList.getAdapter().notifyDataSetChanged();
                });
            });
            return vh;
        }).build(vipRules::size));
    }

    private void initNormalRules() {
        rvNormalPayRuleList.setLayoutManager(new GridLayoutManager(this, 2));
        rvNormalPayRuleList.setFocusable(false);
        rvNormalPayRuleList.setNestedScrollingEnabled(false);
        rvNormalPayRuleList.setItemAnimator(new DefaultItemAnimator());
        rvNormalPayRuleList.setAdapter(new GroupViewHolder.AdapterBuilder().setCreator((parent, viewType) -> {
            GroupViewHolder vh = new GroupViewHolder(parent, R.layout.layout_pay_rule_item);
            TextView tv_book_money = vh.itemView.findViewById(R.id.tv_book_money);
            TextView tv_gift_money = vh.itemView.findViewById(R.id.tv_gift_money);
            TextView tv_real_money = vh.itemView.findViewById(R.id.tv_real_money);
            View layout_root = vh.itemView.findViewById(R.id.layout_root);
            vh.setBinder((holder, position) -> {
                PayVipInfo payVipInfo = normalRules.get(position);
                tv_real_money.setText(formatMoney(payVipInfo.getMoney()) + "元");
                // Gift text appears only for a non-empty value other than "0"; otherwise it is
                // cleared so a reused holder shows no stale gift.
                if (!TextUtils.isEmpty(payVipInfo.getGiftBookMoney()) && !"0".equals(payVipInfo.getGiftBookMoney())) {
                    tv_gift_money.setText("送" + payVipInfo.getGiftBookMoney() + "书币");
                } else {
                    tv_gift_money.setText("");
                }
                tv_book_money.setText(payVipInfo.getBookMoney() + "书币");
                // Normal positions start after the sale rules, so subtracting the sale count gives
                // the local position. A sale selection yields a negative value and a VIP selection
                // a value past this list, so neither highlights a normal card.
                if (position == selectedIndex - saleRules.size()) {
                    layout_root.setBackground(getResources().getDrawable(R.drawable.recharge_sel_btn_bg));
                } else {
                    layout_root.setBackground(getResources().getDrawable(R.drawable.recharge_unsel_btn_bg));
                }

                layout_root.setOnClickListener(v -> {
                    selectedIndex = position + saleRules.size();
                    rvVipRules.getAdapter().notifyDataSetChanged();
                    rvNormalPayRuleList.getAdapter().notifyDataSetChanged();
                    rvSalePayRuleList.getAdapter().notifyDataSetChanged();
                });
            });
            return vh;
        }).build(normalRules::size));
    }


    private void initSaleRules() {
        // Sale offers use a single-column vertical list, unlike the two-column grids for normal
        // and VIP rules.
        rvSalePayRuleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSalePayRuleList.setFocusable(false);
        rvSalePayRuleList.setNestedScrollingEnabled(false);
        rvSalePayRuleList.setItemAnimator(new DefaultItemAnimator());
        rvSalePayRuleList.setAdapter(new GroupViewHolder.AdapterBuilder().setCreator((parent, viewType) -> {
            GroupViewHolder vh = new GroupViewHolder(parent, R.layout.layout_pay_rule_sale_item);
            View layout_main = vh.itemView.findViewById(R.id.layout_main);
            TextView tv_book_money = vh.itemView.findViewById(R.id.tv_book_money);
            TextView tv_gift_money = vh.itemView.findViewById(R.id.tv_gift_money);
            TextView tv_real_money = vh.itemView.findViewById(R.id.tv_real_money);
            TextView tv_origin_money = vh.itemView.findViewById(R.id.tv_origin_money);
            vh.setBinder((holder, position) -> {
                PayVipInfo payVipInfo = saleRules.get(position);
                tv_real_money.setText(formatMoney(payVipInfo.getMoney()) + "元");
                if (!TextUtils.isEmpty(payVipInfo.getGiftBookMoney()) && !"0".equals(payVipInfo.getGiftBookMoney())) {
                    tv_gift_money.setText("送" + payVipInfo.getGiftBookMoney() + "书币");
                } else {
                    tv_gift_money.setText("");
                }
                tv_book_money.setText(payVipInfo.getBookMoney() + "书币");
                // The struck-through original price appears only when the formatted origin is not
                // "0"; an empty or zero origin clears the text.
                if (!"0".equals(formatMoney(payVipInfo.getOriginMoney()))) {
                    tv_origin_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_origin_money.setText(formatMoney(payVipInfo.getOriginMoney()) + "元");
                } else {
                    tv_origin_money.setText("");
                }
                // Sale rules come first in payList, so the global index equals the sale position
                // directly.
                if (position == selectedIndex) {
                    layout_main.setBackground(getResources().getDrawable(R.drawable.recharge_sel_btn_bg));
                } else {
                    layout_main.setBackground(getResources().getDrawable(R.drawable.recharge_unsel_btn_bg));
                }

                layout_main.setOnClickListener(v -> {
                    selectedIndex = position;
                    rvVipRules.getAdapter().notifyDataSetChanged();
                    rvNormalPayRuleList.getAdapter().notifyDataSetChanged();
                    rvSalePayRuleList.getAdapter().notifyDataSetChanged();
                });
            });
            return vh;
        }).build(saleRules::size));
    }

    /**
     * Drops a trailing zero fraction from a money string. "30.00" becomes "30" and "19.9" stays
     * "19.9". An empty or null value becomes "0", and unparsable text is returned unchanged.
     */
    private String formatMoney(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        try {
            float fValue = Float.parseFloat(value);
            // The cast truncates toward zero, so the equality check below is true only for whole
            // amounts: 12.5 truncates to 12, fails the check and prints as "12.5".
            int iValue = (int) fValue;
            if (fValue == (float) iValue) {
                return String.valueOf(iValue);
            } else {
                return String.valueOf(fValue);
            }
        } catch (NumberFormatException e) {
            return value;
        }
    }


    @OnClick(R.id.bt_pay)
    public void clickPay(View view) {
        // Any PAY_TYPE other than 0 goes to Alipay; both pay methods receive the global
        // selectedIndex.
        if (PAY_TYPE == 0) {
            payByWechat(selectedIndex);
        } else {
            payByAlipay(selectedIndex);
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack(View view) {
        finish();
    }

    @OnClick(R.id.rela_wx_select)
    public void clickWxSelect(View view) {
        // Acts only when the choice actually changes, so repeated taps on the selected option
        // change nothing.
        if (PAY_TYPE == 1) {
            PAY_TYPE = 0;
            iv_zfb_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
            iv_wx_select.setBackgroundResource(R.drawable.pay_sel_btn_bg);
        }
    }

    @OnClick(R.id.rela_zfb_select)
    public void clickZfbSelect(View view) {
        if (PAY_TYPE == 0) {
            PAY_TYPE = 1;
            iv_zfb_select.setBackgroundResource(R.drawable.pay_sel_btn_bg);
            iv_wx_select.setBackgroundResource(R.drawable.pay_unsel_btn_bg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the WeChat or Alipay flow resumes this activity, and that is when a
        // pending payment gets its result popup.
        showPayResultPopup();
    }

    private void showPayResultPopup() {
        // Does nothing unless a payment is pending. The popup is built once and reused, and it is
        // not shown again while already on screen, so repeated resumes do not stack it.
        if (payPending) {
            hideLoading();
            if (payPopup == null) {
                payPopup =
                        new CountdownPopup.CountdownBuilder(this).setOutsideTouchable2(false)
                                .build();
                // The listener reads payPending when the popup is dismissed. If a WeChat cancel or
                // error event cleared it meanwhile, checkLogin is skipped, but RESULT_OK is set
                // either way.
                payPopup.setOnDismissListener(() -> {
                    if (payPending) {
                        payPending = false;
                        AppContext.getInstance().checkLogin(context, false, PAY_TYPE);
                    }
                    setResult(Activity.RESULT_OK);
                });
            }
            if (!payPopup.isShowing()) {
                payPopup.showAtCenter(rvNormalPayRuleList);
            }
        }
    }

    private void payByAlipay(int index) {
        // Clears any pending flag left by an earlier attempt before this order starts.
        payPending = false;
        // An index past the end of payList, for example when it is empty, or a null entry shows
        // the contact-support window instead of ordering.
        if (payList.size() <= index) {
            new RequestWindow.RequestWindowBuilder(context).setTitle("温馨提示").setMessage("支付信息错误，请联系客服").build()
                    .showAtLocation(rvNormalPayRuleList, Gravity.CENTER, 0, 0);
            return;
        }
        PayVipInfo tempInfo = payList.get(index);
        if (tempInfo == null) {
            new RequestWindow.RequestWindowBuilder(context).setTitle("温馨提示").setMessage("支付信息错误，请联系客服").build()
                    .showAtLocation(rvNormalPayRuleList, Gravity.CENTER, 0, 0);
            return;
        }
        showLoading();

        Observable<BaseResult<String>> alipayOrder;
        // Sale and normal rules use the two-argument order call with the raw id. VIP rules, from
        // the sale-plus-normal count up to the end of payList, use the three-argument call with
        // the id as a string and an empty third argument.
        if (index < saleRules.size() + normalRules.size()) {
            alipayOrder = EngineManager.getInstance().getPayEngine().createAlipayOrder(tempInfo.getId(), tempInfo.getMoney()
            );
        } else if (index >= saleRules.size() + normalRules.size() && index < payList.size()) {
            alipayOrder = EngineManager.getInstance().getPayEngine().createAlipayOrder(String.valueOf(tempInfo.getId()),
                    tempInfo.getMoney(), ""
            );
        } else {
            return;
        }

        // The order request runs on the io scheduler and its callbacks on the main thread, so
        // hideLoading and the toasts can touch the UI directly.
        alipayOrder.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<String>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideLoading();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show2("支付失败：接口未知错误");
                } else {
                    ToastUtils.show2(getString(R.string.error_message_no_net));
                }
            }

            @Override
            public void onNext(BaseResult<String> baseResult) {
                hideLoading();
                if (baseResult != null && baseResult.checkParams()) {
                    hideLoading();
                    final String response = baseResult.getData();
                    if (!StringUtils.isEmpty(response)) {
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread,
                        // and every UI reaction is posted back through uiHandler.
                        new Thread(() -> {
                            Map<String, String> resultObj = alipayTask.payV2(response, true);
                            if (resultObj != null) {
                                AuthResult authResult = new AuthResult(resultObj, true);
                                String resultStatus = authResult.getResultStatus();
                                // Only status "9000" counts as paid: payPending is set and the
                                // popup is posted straight away, since the Alipay result arrives
                                // here rather than through an event. Any other status is reported
                                // as a cancelled order.
                                if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                                    payPending = true;
                                    uiHandler.post(() -> showPayResultPopup());
                                } else {
                                    uiHandler.post(() -> ToastUtils.showCustom(context, "订单已取消，未完成支付"));
                                }
                            } else {
                                // 调起支付宝失败
                                uiHandler.post(() -> ToastUtils.show2("支付失败：调起支付宝失败"));
                            }
                        }).start();
                    } else {
                        ToastUtils.show2("支付失败：接口错误");
                    }
                } else if (baseResult != null) {
                    // If the check fails with code 200, the server message is shown only when data
                    // is present; with code 200 and no data, nothing is shown.
                    if (baseResult.getCode() != 200) {
                        ToastUtils.show2("支付失败：" + baseResult.getMsg());
                    } else if (baseResult.getData() != null) {
                        ToastUtils.show2("支付失败：" + baseResult.getMsg());
                    }
                } else {
                    ToastUtils.show2("支付失败：接口错误");
                }
            }
        });
    }

    private void payByWechat(int index) {
        payPending = false;
        if (payList.size() <= index) {
            new RequestWindow.RequestWindowBuilder(context).setTitle("温馨提示").setMessage("支付信息错误，请联系客服").build()
                    .showAtLocation(rvNormalPayRuleList, Gravity.CENTER, 0, 0);
            return;
        }
        PayVipInfo tempInfo = payList.get(index);
        if (tempInfo == null) {
            new RequestWindow.RequestWindowBuilder(context).setTitle("温馨提示").setMessage("支付信息错误，请联系客服").build()
                    .showAtLocation(rvNormalPayRuleList, Gravity.CENTER, 0, 0);
            return;
        }
        Observable<BaseResult<OrderInfo>> wxOrder;
        // Same split as for Alipay, but loading is shown only after an order call has been chosen.
        if (index < saleRules.size() + normalRules.size()) {
            wxOrder = EngineManager.getInstance().getPayEngine().createWechatOrder(tempInfo.getId(), tempInfo.getMoney()
            );
        } else if (index >= saleRules.size() + normalRules.size() && index < payList.size()) {
            wxOrder = EngineManager.getInstance().getPayEngine().createWechatOrder(String.valueOf(tempInfo.getId()),
                    tempInfo.getMoney(), ""
            );
        } else {
            return;
        }
        showLoading();

        wxOrder.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<OrderInfo>>() {
            @Override
            public void onNext(BaseResult<OrderInfo> baseResult) {
                hideLoading();
                if (baseResult != null && baseResult.checkParams()) {
                    OrderInfo orderInfo = baseResult.getData();
                    if (orderInfo == null) {
                        ToastUtils.show2("支付失败：接口错误");
                        return;
                    }
                    //生成参数
                    wxApi = WXAPIFactory.createWXAPI(RechargeCoinActivity.this,
                                                     orderInfo.getAppid(),
                                                     true);
                    // The API object and the app registration use the appid returned with each
                    // order; that id is also persisted under sp_key_wx_app_id.
                    wxApi.registerApp(orderInfo.getAppid());
                    AppContext.saveString("sp_key_wx_app_id", orderInfo.getAppid());
                    payReq = new PayReq();
                    payReq.appId = orderInfo.getAppid();
                    payReq.partnerId = orderInfo.getPartnerid();
                    payReq.prepayId = orderInfo.getPrepayid();
                    payReq.nonceStr = orderInfo.getNoncestr();
                    payReq.timeStamp = orderInfo.getTimestamp();
                    // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app
                    // payments; the other fields come straight from the server's order.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = orderInfo.getSign();
                    // Remembered so that handleWXPayResult can match the later result event to
                    // this request.
                    prepayId = payReq.prepayId;
                    // checkArgs rejects a request with missing fields before WeChat is opened. A
                    // true sendReq only means the request was handed over, so payPending is set
                    // early and corrected later by the result event.
                    if (payReq.checkArgs()) {
                        boolean result = wxApi.sendReq(payReq);
                        if (!result) {
                            ToastUtils.show2("调起支付失败");
                        } else {
                            payPending = true;
                        }
                    } else {
                        ToastUtils.show2("参数错误，调起支付失败");
                    }
                } else if (baseResult != null) {
                    // A non-200 code shows the server message; a 200 whose check still failed gets
                    // the generic interface-error toast.
                    if (baseResult.getCode() != 200) {
                        ToastUtils.show2("支付失败：" + baseResult.getMsg());
                    } else {
                        ToastUtils.show2("支付失败：接口错误");
                    }
                } else {
                    ToastUtils.show2("支付失败：接口错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show2("支付失败：接口未知错误");
                } else {
                    ToastUtils.show2(getString(R.string.error_message_no_net));
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 triggers the inherited refreshData; other codes are ignored here.
        if (requestCode == 0) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWXPayResult(WXPayResultEvent event) {
        // Events for other prepay ids are ignored. While no WeChat order has been made, the stored
        // id is null and no event matches.
        if (event.prepayId.equals(prepayId)) {
            if (event.errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showCustom(getApplicationContext(), "订单已取消，未完成支付");
            } else if (event.errorCode == BaseResp.ErrCode.ERR_COMM) {
                ToastUtils.showCustom(getApplicationContext(), "支付失败，未知错误");
            }
            // Only ERR_OK keeps payPending true. Cancel, a generic error or any other code clears
            // it, so the popup's dismiss listener will not call checkLogin. Cancel and ERR_COMM
            // also get a toast; other failure codes are silent.
            payPending = event.errorCode == BaseResp.ErrCode.ERR_OK;
        }
    }
}
