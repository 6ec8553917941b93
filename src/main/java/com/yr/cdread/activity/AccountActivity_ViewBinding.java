/*
 * Wires AccountActivity to its layout. It looks up the balance text view and four clickable views
 * in the given root and attaches debouncing click listeners that call the activity's matching
 * handler. It keeps those views so unbind can detach the listeners. Unbind clears the activity's
 * field, removes each listener and nulls the references; a second unbind throws.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    /**
     * The four view fields are kept only so unbind can remove the listeners set in the
     * constructor.
     */
    private View rechargeItemView;
    private View expenseItemView;
    private View rechargeButtonView;
    private View backView;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a TextView, so the layout must contain
        // it.
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        // One local is reused for each lookup, and each found view is saved to its own field
        // before its listener is set.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_recharge_item, "method 'clickRechargeItem'");
        rechargeItemView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRechargeItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_expense_item, "method 'clickExpenseItem'");
        expenseItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickExpenseItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_btn_recharge, "method 'clickRecharge'");
        rechargeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRecharge();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The back handler is the only one that receives the clicked view.
                target.clickBack(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountActivity target = this.target;
        // The target is nulled next, so this check makes a second unbind throw instead of running
        // against cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_balance = null;

        // Clearing each listener drops the anonymous listener that holds the activity, so the
        // views no longer reference it.
        rechargeItemView.setOnClickListener(null);
        rechargeItemView = null;
        expenseItemView.setOnClickListener(null);
        expenseItemView = null;
        rechargeButtonView.setOnClickListener(null);
        rechargeButtonView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
