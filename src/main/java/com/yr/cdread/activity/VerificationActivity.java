/*
 * Handles entry of a four-box SMS verification code, either for binding a phone or for logging in.
 * The phone number and mode arrive as intent extras through start. initData shows the number,
 * starts a 60-second wait before a new code may be requested, and wires the inputs. Text in a box
 * moves focus forward, delete moves it back, and filling the last box sends all four boxes to
 * verifyCode. A successful check fetches config info for the user and closes the screen; answered
 * failures reset the boxes, and once five checks have been answered the screen stops sending
 * codes.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;

public class VerificationActivity extends BaseActivity {
    /**
     * type "reg" means binding a phone; initData treats any other value as login.
     */
    public static void start(Activity activity, String phone, String type) {
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtra("phone_key", phone);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_obtain_again)
    TextView tvObtainAgain;
    @BindView(R.id.tv_time_count)
    TextView tvTimeCount;


    //验证码页面
    private EditText[] codeInputs;
    /**
     * Counts verifyCode responses, whether successful or not; network errors are not counted. Once
     * it reaches 5, the next filled code is not sent.
     */
    private int failCount = 0;
    private String phone;//手机号
    private String type;//reg为绑定手机,login为登录账号
    /**
     * Index of the only box that can take touch focus. The key and text listeners write it, and
     * focusRunnable reads it.
     */
    private volatile int focusIndex = 0;


    @Override
    protected void initData() {
        // Without a phone number the screen closes. Otherwise the countdown starts at once, so
        // resending is blocked for the first 60 seconds.
        if (getIntent().hasExtra("phone_key")) {
            phone = getIntent().getStringExtra("phone_key");
            tvPhoneNum.setText(phone);

            //使按钮不可以点击，并且开始倒计时
            tvObtainAgain.setVisibility(View.GONE);
            tvTimeCount.setVisibility(View.VISIBLE);
            new CodeCountDownTimer(60 * 1000, 1000).start();
            initCodeInputs();
        } else {
            finish();
        }

        if (getIntent().hasExtra("type")) {
            // Anything other than "reg", including a missing extra, becomes "login". The value is
            // passed to sendVerifyCode and chooses the success toast.
            type = "reg".equals(getIntent().getStringExtra("type")) ? "reg" : "login";
        } else {
            type = "login";
        }

        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }

    @OnClick(R.id.tv_obtain_again)
    public void clickObtainAgain() {
        // Loading is hidden again in both the result path and the error path.
        showLoading();
        EngineManager.getInstance().getMallEngine().sendVerifyCode(phone, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((BaseResult) value);
                    }

                    public void handleResult(BaseResult<String> result) {
                        hideLoading();
                        // Only code 1 counts as sent. The resend link is then hidden and a new
                        // 60-second countdown starts; otherwise the server message is shown if
                        // there is one, else a default failure toast.
                        if (result != null && result.getCode() == 1) {
                            ToastUtils.showCustom(context, "验证码已发送");
                            tvObtainAgain.setVisibility(View.GONE);
                            tvTimeCount.setVisibility(View.VISIBLE);
                            new CodeCountDownTimer(60 * 1000, 1000).start();
                        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            ToastUtils.showCustom(context, result.getMsg());
                        } else {
                            ToastUtils.showCustom(context, "获取验证码失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        EngineManager.showNetworkError(context);
                    }
                });
    }

    private void initCodeInputs() {
        //验证码处理
        codeInputs = new EditText[]{
                (EditText) findViewById(R.id.et_verify_code1),
                (EditText) findViewById(R.id.et_verify_code2),
                (EditText) findViewById(R.id.et_verify_code3),
                (EditText) findViewById(R.id.et_verify_code4),
        };

        // Makes only the box at focusIndex focusable in touch mode, so taps cannot jump to another
        // box. It then focuses that box and keeps the soft keyboard shown.
        Runnable focusRunnable = () -> {
            for (int index = 0; index < codeInputs.length; index++) {
                codeInputs[index].setFocusableInTouchMode(index == focusIndex);
            }
            codeInputs[focusIndex].requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        };

        // Clears all four boxes and returns focus to the first. Each setText("") fires
        // afterTextChanged with empty text, which that listener ignores.
        Runnable resetRunnable = () -> {
            focusIndex = 0;
            for (int index = 0; index < codeInputs.length; index++) {
                codeInputs[index].setFocusableInTouchMode(index == focusIndex);
                codeInputs[index].setText("");
            }
            codeInputs[0].requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        };

        for (int index = 0; index < codeInputs.length; index++) {
            // Copied on each iteration so that each listener captures its own box index.
            int position = index;

            //监听输入框删除键
            codeInputs[index].setOnKeyListener((v, keyCode, event) -> {
                // Acts on key-up of delete only when the current box is already empty and is not
                // the first. For example, in the empty third box it clears the second box and
                // moves focus there. Returning false leaves the normal delete handling in place.
                if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(codeInputs[position].getText()) && position != 0) {
                        codeInputs[position - 1].setText("");
                        focusIndex = position - 1;
                        focusRunnable.run();
                    }
                }
                return false;
            });

            //监听输入文本
            codeInputs[index].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text, from deletes or resets, is ignored. Any other text advances
                    // focus or, in the last box, submits the code.
                    if (!TextUtils.isEmpty(s.toString())) {
                        if (position < codeInputs.length - 1) {
                            focusIndex = position + 1;
                            focusRunnable.run();
                        } else {
                            showLoading();

                            // Joins the boxes in order; for example, "1", "2", "3", "4" gives
                            // "1234".
                            StringBuilder sb = new StringBuilder();
                            for (int index = 0; index < codeInputs.length; index++) {
                                sb.append(codeInputs[index].getText().toString());
                            }

                            // When failCount is already 5, no request is sent. The screen shows a
                            // toast, then after 500 ms closes and opens the about page.
                            if (failCount < 5) {
                                EngineManager.getInstance().getMallEngine().verifyCode(phone, sb.toString())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver() {
                                            @Override
                                            public void onNext(Object value) {
                                                handleResult((BaseResult) value);
                                            }

                                            public void handleResult(BaseResult<UserInfo> result) {
                                                // Every response clears the boxes and counts toward
                                                // the limit before the result is checked.
                                                resetRunnable.run();
                                                failCount += 1;

                                                if (result != null && result.checkParams()) {
                                                    UserInfo userInfo = result.getData();
                                                    // After a successful check, the user's config info
                                                    // is loaded. Success and error both show the same
                                                    // success toast and close the screen, so a config
                                                    // failure does not block the flow.
                                                    EngineManager.getInstance().getDownloadEngine().getConfigInfo(userInfo.getuId())
                                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                            .subscribe(new BaseObserver() {
                                                                @Override
                                                                public void onNext(Object value) {
                                                                    handleResult((BaseResult) value);
                                                                }

                                                                public void handleResult(BaseResult<ConfigInfo> result) {
                                                                    hideLoading();
                                                                    ToastUtils.showCustom(activity, "reg".equals(type) ? "绑定成功" : "登录成功");
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    hideLoading();
                                                                    ToastUtils.showCustom(activity, "reg".equals(type) ? "绑定成功" : "登录成功");
                                                                    finish();
                                                                }
                                                            });
                                                } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                                    hideLoading();
                                                    ToastUtils.showCustom(activity, result.getMsg());
                                                } else {
                                                    hideLoading();
                                                    ToastUtils.showCustom(activity, "验证码错误，请重新输入");
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A network error clears the boxes without raising
                                                // failCount.
                                                resetRunnable.run();
                                                hideLoading();
                                                EngineManager.showNetworkError(context);
                                            }
                                        });
                            } else {
                                ToastUtils.showCustom(context, "失败次数超限，请重新获取验证码");
                                Handler delay = new Handler();
                                delay.postDelayed(() -> {
                                    finish();
                                    AppNavigator.openAbout((Context) activity);
                                }, 500);
                            }
                        }
                    }
                }
            });
        }

        //弹出软键盘
        focusRunnable.run();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification;
    }

    /**
     * An inner class, so its callbacks can update the activity's resend link and counter.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisUntilFinished The number of millis in the future from the call
         *                            to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                            is called.
         * @param countDownInterval   The interval along the way to receive
         *                            {@link #onTick(long)} callbacks.
         */
        CodeCountDownTimer(long millisUntilFinished, long countDownInterval) {
            super(millisUntilFinished, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the resend link comes back and the counter is hidden.
            tvObtainAgain.setVisibility(View.VISIBLE);
            tvTimeCount.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated; for example, 59500 ms shows "59s".
            tvTimeCount.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
