/*
 * Presents a recharge picker: a grid of regular recharge packages, a list of first-recharge
 * offers, and the WECHAT and ZFB method icons. When the pay button is tapped, it reports the
 * chosen method and package through PayListener. initView reads the app-wide config and user info,
 * fills the two package lists, picks a default package and method, and builds both adapters. The
 * two lists share one selection, selectedPayVip. Tapping an item in either list sets it and
 * redraws both adapters, so at most one package is highlighted across both. Views and lists are
 * set up only if the config exists at construction.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.PayInfo;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.enums.PayMethod;
import com.yr.corelib.adapter.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RechargeExchangeView extends RelativeLayout {

    /**
     * Backs the grid adapter, whose item count is read from this list's size on each query, so
     * content changes show after a notify.
     */
    private final List<PayVipInfo> rechargeList = new ArrayList<>();
    /**
     * Backs the sale list; it stays empty unless the user's first-recharge flag is "1", leaving
     * that list with no rows.
     */
    private final List<PayVipInfo> firstRechargeList = new ArrayList<>();
    RecyclerView normalPayRules;
    RecyclerView salePayRules;
    ImageView wechatSelectIcon;
    ImageView zfbSelectIcon;
    TextView moneyBalanceText;
    ImageView closeImage;
    private PayInfo paySetting;
    private PayListener payListener;
    private Runnable clickBackListener;
    private PayVipInfo selectedPayVip;
    /**
     * Applies until paySetting or a tap on a method icon changes it.
     */
    private PayMethod currentPayWay = PayMethod.ZFB;


    public RechargeExchangeView(Context context) {
        super(context);
        initView(context);
    }

    public RechargeExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Without config nothing is inflated, so every view field stays null; the public setters
        // that touch views assume construction got past this check.
        if (AppContext.getInstance().getConfigInfo() == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_recharge_exchange, this);
        normalPayRules = view.findViewById(R.id.rv_normal_pay_rules);
        salePayRules = view.findViewById(R.id.rv_sale_pay_rules);
        wechatSelectIcon = view.findViewById(R.id.iv_wx_select);
        zfbSelectIcon = view.findViewById(R.id.iv_zfb_select);
        moneyBalanceText = view.findViewById(R.id.tv_money_balance);
        closeImage = view.findViewById(R.id.iv_back_not_enough);

        closeImage.setOnClickListener(v -> {
            if (clickBackListener != null) {
                clickBackListener.run();
            }
        });
        view.findViewById(R.id.tv_pay).setOnClickListener(v -> {
            if (payListener != null) {
                // Passes whatever is selected at tap time, which may be null.
                payListener.onPay(getCurrentPayWay(), getCurrentPayInfo());
            }
        });
        wechatSelectIcon.setOnClickListener(v -> updatePayWaySelection(PayMethod.WECHAT));
        zfbSelectIcon.setOnClickListener(v -> updatePayWaySelection(PayMethod.ZFB));

        ConfigInfo config = null;
        if ((config = AppContext.getInstance().getConfigInfo()) != null) {
            config = AppContext.getInstance().getConfigInfo();
            paySetting = config.getPaySetting();
            if (config.getRecharges() != null && !config.getRecharges().isEmpty()) {
                rechargeList.clear();
                rechargeList.addAll(AppContext.getInstance().getConfigInfo().getRecharges());
            }
            if (config.getFirstRecharges() != null && !config.getFirstRecharges().isEmpty()) {
                firstRechargeList.clear();
                // Only a flag of "1" fills the offers and preselects the first offer; otherwise
                // the first regular package is preselected.
                if (AppContext.getInstance().getUserInfo() != null && "1".equals(AppContext.getInstance().getUserInfo().getCanFirstRecharge())) {
                    firstRechargeList.addAll(AppContext.getInstance().getConfigInfo().getFirstRecharges());
                    selectedPayVip = firstRechargeList.get(0);
                } else {
                    selectedPayVip = rechargeList.get(0);
                }
            } else {
                if (!rechargeList.isEmpty()) {
                    selectedPayVip = rechargeList.get(0);
                }
            }
        }

        if (paySetting != null) {
            // A flag of 0 hides that method's icon, and any other value shows it.
            wechatSelectIcon.setVisibility(paySetting.getIsWeixinPay() == 0 ? GONE : VISIBLE);
            zfbSelectIcon.setVisibility(paySetting.getIsAliPay() == 0 ? GONE : VISIBLE);
            // defaultPay 2 selects ZFB and any other value selects WECHAT, replacing the field's
            // default.
            updatePayWaySelection(paySetting.getDefaultPay() == 2 ? PayMethod.ZFB : PayMethod.WECHAT);
        }

        initNormalPayRules();
        initSalePayRules();
        // Runs once: it removes itself on the first layout pass and redraws both lists, so the
        // highlights reflect the preselection made above.
        normalPayRules.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                normalPayRules.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                normalPayRules.getAdapter().notifyDataSetChanged();
                salePayRules.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void updatePayWaySelection(@NonNull PayMethod method) {
        currentPayWay = method;
        // Exactly one of the two icons gets the selected background.
        zfbSelectIcon.setBackgroundResource(method == PayMethod.ZFB ? R.drawable.recharge_sel_btn_bg : R.drawable.recharge_unsel_btn_bg);
        wechatSelectIcon.setBackgroundResource(method == PayMethod.WECHAT ? R.drawable.recharge_sel_btn_bg : R.drawable.recharge_unsel_btn_bg);
    }


    private void initNormalPayRules() {
        normalPayRules.setLayoutManager(new GridLayoutManager(getContext(), 2));
        normalPayRules.setFocusable(false);
        normalPayRules.setNestedScrollingEnabled(false);
        normalPayRules.setItemAnimator(new DefaultItemAnimator());
        normalPayRules.setAdapter(new GroupViewHolder.AdapterBuilder().setViewHolderCreator((group, viewType) -> {
            GroupViewHolder holder = new GroupViewHolder(group, R.layout.layout_pay_rule_item);
            TextView realMoneyText = holder.itemView.findViewById(R.id.tv_real_money);
            TextView bookMoneyText = holder.itemView.findViewById(R.id.tv_book_money);
            TextView giftMoneyText = holder.itemView.findViewById(R.id.tv_gift_money);
            View rootLayout = holder.itemView.findViewById(R.id.layout_root);
            holder.setBinder((groupViewHolder, position) -> {
                // The highlight compares references, so only the exact PayVipInfo instance held in
                // selectedPayVip is drawn as selected.
                PayVipInfo item = rechargeList.get(position);
                realMoneyText.setText(formatNumber(item.getMoney()) + "元");
                // The gift line appears unless the amount is empty or exactly "0"; a value such as
                // "0.0" would still be shown.
                if (!TextUtils.isEmpty(item.getGiftBookMoney()) && !"0".equals(item.getGiftBookMoney())) {
                    giftMoneyText.setText("送" + item.getGiftBookMoney() + "书币");
                } else {
                    giftMoneyText.setText("");
                }
                bookMoneyText.setText(item.getBookMoney() + "书币");
                rootLayout.setBackground(getResources().getDrawable(selectedPayVip == item ? R.drawable.recharge_sel_btn_bg : R.drawable.recharge_unsel_btn_bg));
                rootLayout.setOnClickListener(v -> {
                    // Both adapters are refreshed because the previous selection may sit in the
                    // other list.
                    selectedPayVip = item;
                    normalPayRules.getAdapter().notifyDataSetChanged();
                    salePayRules.getAdapter().notifyDataSetChanged();
                });
            });
            return holder;
        }).build(this.rechargeList::size));
    }

    private void initSalePayRules() {
        salePayRules.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        salePayRules.setFocusable(false);
        salePayRules.setNestedScrollingEnabled(false);
        salePayRules.setItemAnimator(new DefaultItemAnimator());
        salePayRules.setAdapter(new GroupViewHolder.AdapterBuilder().setViewHolderCreator((group, viewType) -> {
            GroupViewHolder holder = new GroupViewHolder(group, R.layout.layout_pay_rule_sale_item);
            View mainLayout = holder.itemView.findViewById(R.id.layout_main);
            TextView bookMoneyText = holder.itemView.findViewById(R.id.tv_book_money);
            TextView giftMoneyText = holder.itemView.findViewById(R.id.tv_gift_money);
            TextView realMoneyText = holder.itemView.findViewById(R.id.tv_real_money);
            TextView originMoneyText = holder.itemView.findViewById(R.id.tv_origin_money);
            holder.setBinder((groupViewHolder, position) -> {
                PayVipInfo item = firstRechargeList.get(position);
                realMoneyText.setText(formatNumber(item.getMoney()) + "元");
                if (!TextUtils.isEmpty(item.getGiftBookMoney()) && !"0".equals(item.getGiftBookMoney())) {
                    giftMoneyText.setText("送" + item.getGiftBookMoney() + "书币");
                } else {
                    giftMoneyText.setText("");
                }
                bookMoneyText.setText(item.getBookMoney() + "书币");
                // The original price is tested after formatting, so "0", "0.0" and empty all hide
                // it, while "12.5" is shown struck through as "12.5元".
                if (!"0".equals(formatNumber(item.getOriginMoney()))) {
                    originMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    originMoneyText.setText(formatNumber(item.getOriginMoney()) + "元");
                } else {
                    originMoneyText.setText("");
                }
                mainLayout.setBackground(getResources().getDrawable(selectedPayVip == item ? R.drawable.recharge_sel_btn_bg : R.drawable.recharge_unsel_btn_bg));
                mainLayout.setOnClickListener(v -> {
                    selectedPayVip = item;
                    normalPayRules.getAdapter().notifyDataSetChanged();
                    salePayRules.getAdapter().notifyDataSetChanged();
                });
            });
            return holder;
        }).build(this.firstRechargeList::size));
    }

    /**
     * Drops a zero fractional part: "6.00" gives "6" and "6.5" gives "6.5". Null or empty input
     * gives "0", and text that does not parse as a number is returned unchanged.
     */
    private String formatNumber(String oldNumber) {
        if (TextUtils.isEmpty(oldNumber)) {
            return "0";
        }
        try {
            float floatValue = Float.parseFloat(oldNumber);
            int intValue = (int) floatValue;
            return floatValue == intValue ? String.valueOf(intValue) : String.valueOf(floatValue);
        } catch (NumberFormatException e) {
            return oldNumber;
        }
    }

    @NonNull
    public PayMethod getCurrentPayWay() {
        return currentPayWay;
    }

    @Nullable
    public PayVipInfo getCurrentPayInfo() {
        // Null when nothing could be preselected, for example when the config held neither regular
        // nor first-recharge packages.
        return selectedPayVip;
    }

    public void setPayListener(@Nullable PayListener payListener) {
        this.payListener = payListener;
    }

    public void setClickBackListener(@Nullable Runnable clickBackListener) {
        this.clickBackListener = clickBackListener;
    }

    /**
     * The prompt replaces the text of the balance view.
     */
    public void setPrompt(@NonNull String prompt) {
        this.moneyBalanceText.setText(prompt);
    }

    public void setCloseImageResource(@DrawableRes int bitmap) {
        closeImage.setImageResource(bitmap);
    }


    public interface PayListener {
        void onPay(@NonNull PayMethod payWay, @Nullable PayVipInfo payInfo);
    }
}
