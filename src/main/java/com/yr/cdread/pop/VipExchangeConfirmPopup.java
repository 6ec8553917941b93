/*
 * Confirmation popup for exchanging coins for VIP days: it shows the given days, price and balance
 * strings, each after a fixed label. The close icon and the confirm button run actions set by the
 * caller. Neither button dismisses the popup, so an action must do that if it is wanted. Actions
 * are read at click time, and an unset action makes its button do nothing.
 */
package com.yr.cdread.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Asks to confirm spending book coins on VIP days; close and confirm run the callers' actions.
 */
public class VipExchangeConfirmPopup extends PopupWindow {

    private Runnable closeAction;
    private Runnable confirmAction;

    public VipExchangeConfirmPopup(Context context, String days, String price, String balance) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_vip_exchange_confirm, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_days)).setText("兑换：" + days + "会员");
        ((TextView) view.findViewById(R.id.tv_price)).setText("价格：" + price);
        ((TextView) view.findViewById(R.id.tv_remain_money)).setText("余额：" + balance);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (closeAction != null) {
                closeAction.run();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (confirmAction != null) {
                confirmAction.run();
            }
        });
        // Transparent background so that outside touches close the window on older Android
        // versions. Dismissal by an outside touch does not run closeAction.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }
}
