/*
 * Balance screen that rereads the coin balance from the app-wide user info each time it resumes,
 * so a change made on another screen shows on return. Its three item clicks and the back click are
 * routed to navigator screens or finish through the companion binding class.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.navigation.AppNavigator;

/**
 * 我的余额
 */

public class AccountActivity extends BaseActivity {

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than initViews so the balance refreshes after returning from
        // recharge.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo != null) {
            // With no user info, the text view keeps whatever it showed before.
            tv_balance.setText(userInfo.getSurplusCoinNum());
        }
    }


    @OnClick(R.id.layout_recharge_item)
    public void clickRechargeItem() {
        AppNavigator.openUpdateDialog(mContext);
    }

    @OnClick(R.id.layout_expense_item)
    public void clickExpenseItem() {
        AppNavigator.openShareScreen(mContext);
    }

    @OnClick(R.id.tv_btn_recharge)
    public void clickRecharge() {
        AppNavigator.openRecharge((Activity) mContext);
    }

    @Override
    protected void initViews() {

    }


    @OnClick(R.id.iv_back)
    public void clickBack(View view) {
        finish();
    }
}
