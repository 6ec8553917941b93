/*
 * A common base for screens. onCreate stores the activity under several field names, sets the
 * layout from getLayoutResId, binds views with ButterKnife and then calls five empty hooks in a
 * fixed order. It also owns one lazily created progress dialog behind many alias methods, helpers
 * that show and hide views, and the account refresh that runs through AppContext.checkLogin.
 */
package com.yr.cdread.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.yr.cdread.AppContext;

/**
 * Base of every screen: sets the layout, binds the views and runs the init hooks. Subclasses
 * override one layout hook and the init hooks they need, under whichever name they use.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Alias references to this activity and to the application, so subclasses can use whichever
     * name they prefer.
     */
    protected BaseActivity activity;
    protected BaseActivity context;
    protected Context mContext;
    protected Context appContext;
    protected Context appInstance;
    protected LayoutInflater layoutInflater;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        mContext = this;
        appContext = getApplicationContext();
        // The AppContext instance, set in its onCreate before any activity is created.
        appInstance = AppContext.getInstance();
        layoutInflater = getLayoutInflater();
        // A subclass must override getLayoutResId or getLayoutId; the default of 0 is not a
        // layout.
        setContentView(getLayoutResId());
        // Binding comes after setContentView because the views must exist; the hooks below then
        // see the bound fields.
        ButterKnife.bind(this);
        // The hooks run in this order: initViews, initView, setupViews, initReader, initData. Each
        // does nothing unless overridden.
        initViews();
        initView();
        setupViews();
        initReader();
        initData();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void initReader() {
    }

    protected void initData() {
    }

    // ---- loading dialog ----

    public void showLoading() {
        // A finishing activity cannot show a dialog, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        // Created once and reused. Touching outside does not dismiss it, but the back key can
        // still cancel it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing check stops repeated calls from stacking show calls.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * This method and the ones after it are aliases of showLoading, hideLoading and
     * isLoadingShowing.
     */
    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public boolean isLoadingDialogShowing() {
        return isLoadingShowing();
    }

    public boolean isLoading() {
        return isLoadingShowing();
    }

    public void setLoadingState() {
        showLoading();
    }

    public void hideLoadingState() {
        hideLoading();
    }

    // ---- views ----

    public void hideViews(View... views) {
        // A null array or null entries are skipped; GONE also frees the views' layout space.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void hideLayouts(View... views) {
        hideViews(views);
    }

    /**
     * Hides the given state layouts; the caller then shows the one it wants.
     */
    public void showStateLayouts(View... views) {
        hideViews(views);
    }

    public void showLayout(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            showLayout(view);
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isActive() {
        // True only while the screen is neither finishing nor destroyed; callbacks can check it
        // before touching views.
        return !isFinishing() && !isDestroyed();
    }

    public void finishWithoutAnim() {
        // Finishing and then overriding with zero animation resources removes the close
        // transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A screen opened over another one of this app just closes on back; the root screen asks
     * first.
     */
    protected boolean shouldSkipExitDialog() {
        return !isTaskRoot();
    }

    protected void finishDirectly() {
        finish();
    }

    protected void exitApp() {
        finishWithoutAnim();
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status bar height dimension by name, and returns 0 when the
        // platform has none.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Shows the splash skip label once an ad that counts down with it is on screen.
     */
    public void handleSkipView(TextView skipView) {
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    // ---- account refresh after a pay, recharge or login screen returns (request code 0) ----

    protected void queryPayResult() {
        // Refreshes without a loading dialog and without a completion callback.
        AppContext.getInstance().checkLogin(this, false, -1);
    }

    /**
     * refreshData, refreshUserInfo and onLoginResult all run the same refresh.
     */
    protected void refreshData() {
        queryPayResult();
    }

    protected void refreshUserInfo() {
        queryPayResult();
    }

    protected void onLoginResult() {
        queryPayResult();
    }
}
