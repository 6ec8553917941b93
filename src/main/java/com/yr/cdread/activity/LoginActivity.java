/*
 * Login screen offering SMS-code login by phone and login through social platforms via UMShareAPI.
 * The phone button is enabled only when the field holds exactly 11 characters. On click, the first
 * three digits are checked against a fixed prefix set before a verification code is requested, and
 * success hands off to the verification screen. Platform login fetches the user's platform
 * profile, sends uid, name and icon to thirdPartyLogin, then requests config for the returned user
 * id. The screen closes once that config request either succeeds or fails.
 */
package com.yr.cdread.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LoginActivity extends BaseActivity {

  /**
   * Holds 40 accepted three-digit prefixes: 130–139, 150–159 and 170–189. For example, a number
   * starting 138 passes and one starting 166 is rejected.
   */
  private static Set<Integer> validPhonePrefixes = new TreeSet<>();

  static {
    for (int i = 130; i <= 139; i++) {
      validPhonePrefixes.add(i);
    }

    for (int i = 150; i <= 159; i++) {
      validPhonePrefixes.add(i);
    }

    // One loop covers 170 through 189 inclusive, so both the 17x and 18x ranges are accepted.
    for (int i = 170; i <= 189; i++) {
      validPhonePrefixes.add(i);
    }
  }

  @BindView(R.id.tv_phone_num) EditText tvPhoneNum;
  @BindView(R.id.tv_btn_login) TextView tvBtnLogin;
  @BindView(R.id.tv_title) TextView tv_title;
  private boolean sendEnabled = true;
  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initViews() {
    // Only the presence of the "type" extra is checked, not its value; when present, the title
    // switches to the binding label.
    if (getIntent().hasExtra("type")) {
      tv_title.setText("绑定");
    }
    // The button is disabled and dimmed to 35% alpha unless the text is exactly 11 characters long
    // and sendEnabled is true.
    Runnable updateState = () -> {
      if (tvPhoneNum.getText().toString().length() != 11 || !sendEnabled) {
        tvBtnLogin.setClickable(false);
        tvBtnLogin.setAlpha(0.35f);
      } else {
        tvBtnLogin.setClickable(true);
        tvBtnLogin.setAlpha(1.0f);
      }
    };

    tvPhoneNum.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        updateState.run();
      }
    });

    // Runs once at start, so the button's state matches any text present before the first edit.
    updateState.run();
  }

  @OnClick(R.id.tv_btn_protocol)
  public void clickBtnProtocol(){
    AppNavigator.openWeb(activity, "http://wap.example/about/userAgreement.html");
  }

  @OnClick(R.id.img_back) public void clickBack() {
    finish();
  }

  @OnClick(R.id.tv_btn_login) public void clickObtainVerifyCode() {
    String phone = tvPhoneNum.getText().toString();

    //验证手机号是否合法
    if (validPhonePrefixes.contains(Integer.parseInt(phone.substring(0, 3)))) {
      showLoading();

      EngineManager.getInstance()
          .getMallEngine()
          .sendVerifyCode(phone, "login")
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new BaseObserver<BaseResult<String>>() {
            @Override public void onNext(BaseResult<String> result) {
              handleResult(result);
            }

            public void handleResult(BaseResult<String> result) {
              hideLoading();
              // Code 1 means the code was sent; this screen closes and verification opens with the
              // same phone number and the "login" purpose. Any other result shows the server's
              // message, or a generic retry message if it has none.
              if (result != null && result.getCode() == 1) {
                ToastUtils.showCustom(context, "验证码已发送");
                finish();
                AppNavigator.openVerification(activity, phone, "login");
              } else {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                  ToastUtils.showCustom(context, result.getMsg());
                } else {
                  ToastUtils.showCustom(context, "获取验证码失败，请重试");
                }
              }
            }

            @Override public void onError(Throwable e) {
              hideLoading();
              // Transport and other errors are routed to the shared network-error display instead
              // of a specific message.
              EngineManager.showNetworkError(context);
            }
          });
    } else {
      ToastUtils.showCustom(this, "您输入的手机号码不正确，请重新输入");
    }
  }

  @OnClick(R.id.iv_login_qq) public void clickQQ() {
    loginWithPlatform(SHARE_MEDIA.QQ);
  }

  @OnClick(R.id.iv_login_wechat) public void clickWechat() {
    loginWithPlatform(SHARE_MEDIA.WEIXIN);
  }

  @OnClick(R.id.iv_login_weibo) public void clickWeibo() {
    loginWithPlatform(SHARE_MEDIA.SINA);
  }

  private void loginWithPlatform(SHARE_MEDIA platform) {
    // Returns early without showing loading if the activity reference is already gone.
    if (activity == null) {
      return;
    }

    UMAuthListener authListener = new UMAuthListener() {
      @Override public void onStart(SHARE_MEDIA share_media) {
      }

      @Override public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
        // The deleteOauth calls below pass this same listener, so their completion arrives here
        // with ACTION_DELETE; it is ignored, so the login does not run again.
        if (platform == null || map == null || i == UMAuthListener.ACTION_DELETE) {
          return;
        }

        // The platform uid is required; name and iconurl are passed on even if they are absent.
        if (map.containsKey("uid")) {
          String nickname = map.get("name");
          String avatar = map.get("iconurl");
          String openId = map.get("uid");
          // WEIXIN maps to "wechat", SINA to "weibo", and every other platform to "qq".
          String type = platform == SHARE_MEDIA.WEIXIN ? "wechat"
              : (platform == SHARE_MEDIA.SINA ? "weibo" : "qq");

          Observable<BaseResult<UserInfo>> thirdPartyLogin = EngineManager.getInstance()
              .getMallEngine()
              .thirdPartyLogin(openId, nickname, avatar, type);

          if (thirdPartyLogin == null) {
            return;
          }

          thirdPartyLogin.subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver<BaseResult<UserInfo>>() {

                @Override public void onNext(BaseResult<UserInfo> userInfo) {
                  handleResult(userInfo);
                }

                public void handleResult(BaseResult<UserInfo> userInfo) {
                  // A null body or one failing checkParams counts as a failed login.
                  if (userInfo == null || !userInfo.checkParams()) {

                    hideLoading();
                    ToastUtils.showCustom(activity, "登入失败，请稍后再试");
                  } else {

                    UserInfo info = userInfo.getData();
                    // Once thirdPartyLogin returns valid data, login is treated as done; the
                    // config result is not inspected, and both success and error show the same
                    // toast and finish.
                    EngineManager.getInstance()
                        .getDownloadEngine()
                        .getConfigInfo(info.getuId())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseResult<ConfigInfo>>() {
                          @Override public void onNext(BaseResult<ConfigInfo> config) {
                            handleResult(config);
                          }

                          public void handleResult(BaseResult<ConfigInfo> config) {
                            hideLoading();
                            ToastUtils.showCustom(activity, "登录成功");
                            finish();
                          }

                          @Override public void onError(Throwable e) {
                            hideLoading();
                            ToastUtils.showCustom(activity, "登录成功");
                            finish();
                          }
                        });
                  }
                }

                @Override public void onError(Throwable e) {
                  hideLoading();

                  ToastUtils.showCustom(activity, "登入失败，请稍后再试");
                }
              });
        } else {
          hideLoading();
          ToastUtils.showCustom(activity, "第三方登入获取到数据异常，请稍后再试");
        }

        // Authorization is revoked as soon as the login request is dispatched, before its network
        // result arrives.
        UMShareAPI.get(activity).deleteOauth(activity, platform, this);
      }

      @Override public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        hideLoading();
        // Error and cancel also revoke authorization, so the next attempt starts a fresh platform
        // authorization.
        UMShareAPI.get(activity).deleteOauth(activity, platform, this);
        ToastUtils.showCustom(activity, "授权登录失败");
      }

      @Override public void onCancel(SHARE_MEDIA platform, int i) {
        hideLoading();
        UMShareAPI.get(activity).deleteOauth(activity, platform, this);
        ToastUtils.showCustom(activity, "授权已取消");
      }
    };

    showLoading();
    UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
  }
}
