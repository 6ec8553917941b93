/*
 * Shows the account screen: user name, avatar, coin balance, VIP state and a message badge, plus
 * rows that open other screens. initViews wires the click handlers. It then fills the user fields
 * from AppContext's current UserInfo through updateUserInfo, and sets the badge by calling
 * onReceiveMessageEvent directly. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, so a posted UserInfo refreshes the fields and a posted MessageEvent
 * rechecks the badge on the main thread. The login button's text, set by updateUserInfo, decides
 * where a tap on the user area goes.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.event.MessageEvent;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.dao.bean.MessageInfo;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.corelib.util.CollectionUtils;
import com.yr.corelib.decorator.DebouncedClickListener;
import com.yr.readerlibrary.PageAnimManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MyFragment extends BaseFragment {

    @BindView(R.id.tv_user_name) TextView tvUserName;

    @BindView(R.id.tv_balance) TextView tv_balance;

    @BindView(R.id.img_user_icon) ImageView imgUserIcon;

    @BindView(R.id.tv_btn_login) TextView tv_btn_login;

    @BindView(R.id.tv_book_money) TextView tvBookMoney;

    @BindView(R.id.tv_vip_date) TextView tvVipDate;

    @BindView(R.id.tv_dredge) TextView tvDredge;

    @BindView(R.id.img_message) ImageView ivMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so events are received for the whole fragment lifetime; the
        // matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        tvUserName.setText(DensityUtils.getDefaultUserName(getActivity()));

        // Debounced so a quick double tap opens the message screen only once; each click is also
        // reported to analytics as my_message_click.
        ivMessage.setOnClickListener(new DebouncedClickListener(view -> {
            MobclickAgent.onEvent(getActivity(), "my_message_click");
            AppNavigator.openMessage(getActivity());
        }));

        setClickListenerById(R.id.layout_connect_us_item, v -> {
            if (getActivity() instanceof BaseActivity) {
                AppNavigator.openWeb((BaseActivity) getActivity(), "http://contact.example/about/contactus.html");
            }
        });
        setClickListenerById(R.id.img_setting, new DebouncedClickListener(view -> {
            AppNavigator.openSettings(getActivity());
        }));

        setClickListenerById(R.id.layout_change_page_style_item, v -> {
            // The manager is created on first use, so the dialog below can read and store the page
            // animation index even if nothing initialized it earlier.
            if (PageAnimManager.getInstance() == null) {
                PageAnimManager.init(getActivity());
            }
            if (getActivity() != null) {
                // Shows four single-choice options with the manager's current index checked.
                // Picking one stores that index (0 to 3) and closes the dialog at once. The
                // negative button closes it without any change.
                new AlertDialog.Builder(getActivity())
                        .setTitle("修改翻页效果")
                        .setSingleChoiceItems(new String[] {"仿真翻书效果", "封面覆盖效果", "滑动翻页效果", "无效果"}, PageAnimManager.getInstance().getPageAnimIndex(), (dialog, choice) -> {
                                PageAnimManager.getInstance().setPageAnimIndex(choice);
                                dialog.dismiss();
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        setClickListenerById(R.id.layout_my_vip_item, v -> {
            AppNavigator.openNotice(getContext(), "主页-我的");
        });
        setClickListenerById(R.id.layout_history_item, v -> {
            AppNavigator.openHistory(getContext());

        });
        setClickListenerById(R.id.layout_my_account, v -> {
            AppNavigator.openHelpCenter(getContext());
        });
        setClickListenerById(R.id.layout_collect_item, v -> {
            MobclickAgent.onEvent(getActivity(), "my_collect_item_click");
            AppNavigator.openCollection(getActivity());
        });

        updateUserInfo(AppContext.getInstance().getUserInfo());

        // Called directly with an empty event so the badge matches the stored messages before any
        // event arrives.
        onReceiveMessageEvent(new MessageEvent());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fg_my;
    }

    @OnClick({ R.id.layout_user_detail, R.id.img_user_icon}) public void onUserInfoClicked(View view) {
        // The button text is the only state read here. It equals the login string when
        // updateUserInfo found no user, an exited user, or a login status of zero or below.
        if (tv_btn_login.getText().equals(getString(R.string.login))) {
            AppNavigator.openAbout(activity);
        } else {
            AppNavigator.openRecharge(activity);
        }
    }

    /**
     * Null and exited users get the guest look. For other users, each field is set only when its
     * value is present. The VIP fields are handled separately below, for every user.
     */
    private void updateUserInfo(UserInfo userInfo) {
        String defaultName = DensityUtils.getDefaultUserName(getActivity());
        if (userInfo == null || userInfo.isExit()) {
            tv_balance.setText("0书币");
            tvBookMoney.setText("0书币");
            imgUserIcon.setImageResource(R.drawable.mine_icon_touxiang);
            // The guest name uses the last five characters of the default name; for a default name
            // of length 12, the range passed is 7 to 12.
            tvUserName.setText("游客" + StringUtils.substring(defaultName.length() - 5, defaultName.length(), defaultName));
            tv_btn_login.setText(R.string.login);
        } else {
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                tvUserName.setText(userInfo.getUserName());
            } else {
                tvUserName.setText(StringUtils.substring(defaultName.length() - 5, defaultName.length(), defaultName));
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(this).load(userInfo.getAvatar()).apply(new RequestOptions().circleCrop()).into(imgUserIcon);
            } else {
                imgUserIcon.setImageResource(R.drawable.mine_icon_touxiang);
            }
            // When the coin count is empty, both balance labels keep whatever text they showed
            // before.
            if (!TextUtils.isEmpty(userInfo.getSurplusCoinNum())) {
                tv_balance.setText(userInfo.getSurplusCoinNum() + "书币");
                tvBookMoney.setText(userInfo.getSurplusCoinNum()+"书币");
            }
            if (userInfo.getLoginStatus() > 0) {
                tv_btn_login.setText(R.string.recharge);
            } else {
                tv_btn_login.setText(R.string.login);
            }
        }
        // A null user or an isVip of 0 hides the expiry date and the VIP tag and shows the
        // tvDredge label. Any other isVip value shows a date built from getLeftInDate.
        if (userInfo == null || userInfo.getIsVip() == 0) {
            tvVipDate.setVisibility(View.GONE);
            tvDredge.setVisibility(View.VISIBLE);

            findView(R.id.layout_vip_tag).setVisibility(View.GONE);
        } else {
            tvVipDate.setVisibility(View.VISIBLE);
            tvDredge.setVisibility(View.GONE);
            tvVipDate.setText(userInfo.getLeftInDate() + "到期");
            findView(R.id.layout_vip_tag).setVisibility(View.VISIBLE);
        }
        findView(R.id.layout_vip_tag).setVisibility((userInfo == null || userInfo.getIsVip() == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Any UserInfo posted on the default bus refreshes the screen. It is delivered on the main
     * thread because the method touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectionEvent(UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    /**
     * Only the database read runs on the shared pool; every icon change goes back through
     * ivMessage.post, so the view is touched on its own thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(MessageEvent event) {
        // 消息红点
        AppContext.getInstance().getFixedThreadPool().submit(() -> {
            List<MessageInfo> datas = AppContext.getInstance().getDaoSession().getMessageInfoDao().loadAll();
            if (CollectionUtils.isEmpty(datas)) {
                ivMessage.post(() -> {
                    ivMessage.setImageResource(R.drawable.mine_icon_message);
                });
            } else {
                for (MessageInfo messageInfo : datas) {
                    // A message counts as unread unless getIsRead is exactly "1", null included.
                    // The first unread message sets the red icon, and the return skips the rest.
                    if (!"1".equals(messageInfo.getIsRead())) {
                        ivMessage.post(() -> {
                            ivMessage.setImageResource(R.drawable.mine_icon_message_red);
                        });
                        return;
                    }
                }
                // Reached only when every stored message has been read.
                ivMessage.post(() -> {
                    ivMessage.setImageResource(R.drawable.mine_icon_message);
                });
            }

        });
    }
}
