/*
 * Shows a monthly VIP purchase page: book groups fetched from the book engine fill a nested list,
 * VIP plans come from the app config, and a tapped plan is paid through WeChat, Alipay or a
 * book-money exchange. initViews reads the config, wires both adapters and the method selector,
 * and on the first layout pass starts loadPayConfig, whose pageSubscriber fills plateGroups and
 * switches between the loading, error and content views. A plan tap stores selectedIndex and calls
 * onRechargeClicked, which routes by selectedPayMethod. Alipay reports its result on a worker
 * thread, while WeChat replies later through an EventBus event matched by prepayId. Both paths set
 * payPending before showResultPopup, and dismissing that popup rechecks the login with the method
 * id.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.bean.AuthResult;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.PayInfo;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.MallGroup;
import com.yr.cdread.bean.event.WXPayResultEvent;
import com.yr.cdread.bean.result.MallResult;
import com.yr.cdread.enums.PayMethod;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.holder.book.BookItemHolder;
import com.yr.cdread.holder.PayVipHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.RequestWindow;
import com.yr.cdread.pop.CountdownPopup;
import com.yr.cdread.pop.VipExchangeConfirmPopup;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.PayMethodView;
import com.yr.corelib.recycler.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MonthPayFragment extends BaseFragment {

    @BindView(R.id.rv_plate_list)
    RecyclerView rvPlateList;
    @BindView(R.id.rv_pay_info_list)
    RecyclerView rvPayInfoList;

    @BindView(R.id.layout_pay_method)
    PayMethodView payMethodView;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.layout_loading)
    ViewGroup loadingLayout;

    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;

    @BindView(R.id.layout_network_error)
    ViewGroup errorLayout;

    @BindView(R.id.iv_banner)
    ImageView ivBanner;

    @BindView(R.id.iv_loading)
    ImageView ivLoadingImage;

    /**
     * Groups shown by rvPlateList. Filled only by pageSubscriber, and only with groups that have
     * at least one book.
     */
    private final List<MallGroup> plateGroups = new ArrayList<>();
    /**
     * Plans shown by rvPayInfoList. The pay list adapter reads its item count and bound items from
     * here.
     */
    private final List<PayVipInfo> vipRules = new ArrayList<>();
    /**
     * Built once in initViews from the host activity. Its payV2 call blocks, so it is only run on
     * a worker thread.
     */
    private PayTask alipayTask;

    /**
     * Recreated for each WeChat order, using the app id that the order response returns.
     */
    private IWXAPI wxApi;
    private PayReq payRequest;

    /**
     * Prepay id of the last WeChat request that was built. handleWXPayResult ignores any event
     * whose id differs from it.
     */
    private String prepayId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps handleWXPayResult receiving events
        // for as long as the fragment exists, including while the WeChat screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        final ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Fills rechargeRules, which onRechargeClicked and the three pay methods index into. It is
        // left empty when the config or its rule list is missing or empty.
        if (configInfo!=null&&configInfo.getVipRules()!=null&&!configInfo.getVipRules().isEmpty()){
            rechargeRules.addAll(configInfo.getVipRules());
        }

        if (configInfo!=null&&configInfo.getPaySetting()!=null){
            PayInfo paySetting = configInfo.getPaySetting();
            // A flag of 0 hides that method in the selector. Any other value leaves it visible.
            if (paySetting.getIsWeixinPay()==0)
                payMethodView.hideMethod(PayMethod.WECHAT);
            if (paySetting.getIsAliPay()==0)
                payMethodView.hideMethod(PayMethod.ZFB);
            if (paySetting.getIsBookMoneyPay()==0)
                payMethodView.hideMethod(PayMethod.BOOK_MONEY);

            selectedPayMethod = PayMethod.ZFB;
            // Maps the default pay code to a method: 2 gives Alipay, 1 gives WeChat, and any other
            // value, 0 included, gives book money. The default is set even if that method was
            // hidden above.
            if (paySetting.getDefaultPay()==2)
                selectedPayMethod = PayMethod.ZFB;
            else if (paySetting.getDefaultPay()==1)
                selectedPayMethod=PayMethod.WECHAT;
            else
                selectedPayMethod=PayMethod.BOOK_MONEY;
            payMethodView.setCurrentMethod(selectedPayMethod);
        }

        // Needs the activity, so it must run after the fragment is attached.
        alipayTask = new PayTask(getActivity());

        // Clearing first keeps the list from doubling if initViews runs again on the same
        // instance.
        vipRules.clear();

        // Runs after the block above and shows the method it selected. A null config or null rule
        // list throws here and is swallowed, leaving vipRules empty.
        try {
            this.vipRules.addAll(AppContext.getInstance().getConfigInfo().getVipRules());
            payMethodView.setCurrentMethod(selectedPayMethod);

        } catch (NullPointerException ignored) {

        }

        rvPlateList.setItemAnimator(new DefaultItemAnimator());
        rvPlateList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        rvPlateList.setAdapter(new GroupViewHolder.AdapterBuilder()
                .setItemCountSupplier(plateGroups::size)
                .createAdapter((parent, viewType) -> {
                    // Views that are found once per holder are captured by the bind action below,
                    // so each lookup is not repeated on every bind.
                    GroupViewHolder groupHolder = new GroupViewHolder(parent, R.layout.layout_plate_item);
                    TextView tvMore = groupHolder.itemView.findViewById(R.id.tv_bottom_btn);
                    TextView tvMoreTopRight = groupHolder.itemView.findViewById(R.id.tv_more_top_right);
                    // Runs on every bind and builds a fresh inner adapter and click listener for
                    // the group at that position.
                    groupHolder.setBindAction((holder1, position) -> {
                        MallGroup mallGroup = plateGroups.get(position);
                        // The bottom button is hidden only when showMore is 0. The top-right link
                        // needs showMore exactly 1 and a style other than "99". For example,
                        // showMore 1 with style "99" shows only the bottom button.
                        holder1.itemView.findViewById(R.id.layout_bottom_btn).setVisibility(mallGroup.getShowMore()==0?View.GONE:View.VISIBLE);
                        tvMoreTopRight.setVisibility(mallGroup.getShowMore()==1&&!"99".equals(mallGroup.getStyle())?View.VISIBLE:View.GONE);

                        TextView tvGroupName = holder1.itemView.findViewById(R.id.group_name_view);
                        tvGroupName.setText(mallGroup.getTitle());
                        RecyclerView rvContentList = holder1.itemView.findViewById(R.id.recycler_view);
                        // Each group supplies its own layout manager, so different groups can lay
                        // out as lists or grids.
                        rvContentList.setLayoutManager(mallGroup.createLayoutManager(rvContentList.getContext()));
                        View.OnClickListener onClickListener = v -> {
                            // Style 99 opens the limited-time books and style 6 opens the VIP library.
                            // Any other style records the position and opens the position page,
                            // passing the group under the key "position".
                            if (mallGroup.getShowMoreStyleInInt() ==99)
                                AppNavigator.openLimitBook(getActivity());
                                else if(mallGroup.getShowMoreStyleInInt() ==6)
                                    AppNavigator.openVipBookLibrary(getContext());
                            else {
                                Bundle bundle = new Bundle();
                                // The position click is recorded before the position page opens.
                                EngineManager.getInstance().getShelfEngine().recordEvent(mallGroup.getPositionId());
                                bundle.putSerializable("position", mallGroup);
                                AppNavigator.startAction(getContext(),"action.book.position",bundle);
                            }
                        };
                        tvMore.setOnClickListener(onClickListener);
                        tvMoreTopRight.setOnClickListener(onClickListener);
                        rvContentList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                            @NonNull
                            @Override
                            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                // The group picks the holder type from the view type it returned
                                // in getItemViewType.
                                return mallGroup.createItemHolder(parent,viewType);
                            }

                            @Override
                            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                                // Only book item holders are bound with data and made clickable.
                                // The data at that position is cast to BookInfo.
                                if (holder instanceof BookItemHolder){
                                    final BookInfo bookInfo = (BookInfo) mallGroup.getData().get(position);
                                    ((BookItemHolder) holder).bind(bookInfo);
                                    holder.itemView.setOnClickListener(v -> {
                                        // Position 341 logs an extra analytics event before the
                                        // details page opens. All other positions open it
                                        // directly.
                                        if (mallGroup.getPositionId() ==341)
                                            MobclickAgent.onEvent(getContext(),"position_all_read_books_click");
                                        AppNavigator.openBookDetails(getActivity(),bookInfo);
                                    });
                                }
                                // Hides the divider on the last row only. With 4 items, position 3
                                // gets INVISIBLE and positions 0 to 2 get VISIBLE. INVISIBLE keeps
                                // the row height the same.
                                if (holder instanceof BookInfoHolder||holder instanceof BookBillHolder){
                                    holder.itemView.findViewById(R.id.view_bottom_line).setVisibility(
                                            position == mallGroup.getItemCount() - 1?View.INVISIBLE:View.VISIBLE
                                    );
                                }
                            }

                            @Override
                            public int getItemCount() {
                                return mallGroup.getItemCount();
                            }

                            @Override
                            public int getItemViewType(int position) {
                                return mallGroup.getSubItemType(position);
                            }
                        });
                        // The inner lists sit inside the outer NestedScrollView. Turning off
                        // nested scrolling and focus leaves scrolling to the outer view and stops
                        // a list from taking focus and jumping the page.
                        rvContentList.setNestedScrollingEnabled(false);
                        rvContentList.setFocusable(false);
                    });
                    return groupHolder;
                })
        );

        rvPlateList.setNestedScrollingEnabled(false);
        rvPlateList.setFocusable(false);

        rvPayInfoList.setNestedScrollingEnabled(false);
        rvPayInfoList.setFocusable(false);
        rvPayInfoList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvPayInfoList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast holds because onCreateViewHolder always returns a PayVipHolder.
                bindPayVipHolder((PayVipHolder) holder,position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createPayVipHolder(parent,viewType);
            }

            @NonNull
            public PayVipHolder createPayVipHolder(@NonNull ViewGroup parent, int viewType) {
                return new PayVipHolder(parent);
            }

            public void bindPayVipHolder(@NonNull PayVipHolder holder, int position) {
                // Each plan renders in book-money mode only when that method is selected. The
                // method listener below rebinds all rows when the choice changes.
                holder.setBookMode(payMethodView.getCurrentMethod() == PayMethod.BOOK_MONEY);
                holder.bind(vipRules.get(position));

                holder.itemView.setOnClickListener(v -> {
                    // The position captured at bind time becomes selectedIndex. onRechargeClicked
                    // then checks it against rechargeRules, not vipRules.
                    selectedIndex = position;
                    onRechargeClicked();
                });
            }

            @Override
            public int getItemCount() {
                return vipRules.size();
            }
        });

        ivBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               // The listener removes itself first, so the load starts on the first layout pass
               // only.
               ivBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               // A fragment that already holds groups skips the reload and shows what it has.
               if (plateGroups.isEmpty()){
                   hideViews(errorLayout,emptyLayout,scrollView);
                   loadingLayout.setVisibility(View.VISIBLE);
                   loadPayConfig();
               }
            }
        });

        this.payMethodView.setMethodChangeListener(payMethod -> {
                selectedPayMethod = payMethod;
                // Rebinding is needed because each row's book mode depends on the current method.
                rvPayInfoList.getAdapter().notifyDataSetChanged();
            });
    }

    /**
     * Chosen pay method, shared by the selector, the plan rows, onRechargeClicked and the login
     * recheck after a payment. It starts as Alipay until initViews reads the config default.
     */
    private PayMethod selectedPayMethod = PayMethod.ZFB;

    private void loadPayConfig() {
        // The request runs on the IO scheduler. Results arrive on the main thread, where
        // pageSubscriber touches views.
        EngineManager.getInstance().getBookEngine().getMallResult()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pageSubscriber);
    }

    /**
     * Bound to the main looper so the Alipay worker thread and the delayed error display can post
     * UI work.
     */
    private android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    /**
     * One observer instance is shared by every loadPayConfig call, including retries.
     */
    private BaseObserver<BaseResult<MallResult>> pageSubscriber = new BaseObserver() {
        @Override
        public void onNext(Object o) {
            handleResult((BaseResult<MallResult>) o);
        }

        public void handleResult(BaseResult<MallResult> data) {
            // Content is shown even when the result fails checkParams or has no data. In that case
            // plateGroups and the list stay as they were.
            hideViews(loadingLayout, emptyLayout, errorLayout);
            scrollView.setVisibility(View.VISIBLE);

            if (data.checkParams() && data.getData() != null) {
                MallResult mallData = data.getData();
                List<MallGroup> groups = mallData.getGroups();
                // Cleared only on a valid result, so a failed reload does not wipe groups already
                // shown.
                plateGroups.clear();

                for (int i = 0; groups != null&&i<groups.size(); i++) {
                    MallGroup mallGroup = groups.get(i);

                    // Groups with null or empty data are skipped. For example, with 3 groups where
                    // the second is empty, 2 are added.
                    if (mallGroup.getData() == null || mallGroup.getData().isEmpty())
                        continue;

                    for (BookInfo bookInfo : mallGroup.getData()) {
                        // Each book is tagged with its group's position id before the group is
                        // stored.
                        bookInfo.setFrom(mallGroup.getPositionId());
                    }

                    plateGroups.add(mallGroup);
                }

                rvPlateList.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable e) {
            Runnable runnable = () -> {
                hideViews(loadingLayout, emptyLayout, scrollView);
                errorLayout.setVisibility(View.VISIBLE);
            };
            // When the stored switch string starts with the app's version code, the error view
            // appears at once. Otherwise it appears after 5 seconds. For example, version code 120
            // with a stored "120x" shows the error immediately. An empty or missing value takes
            // the delayed path.
            String auditSwitch=AppContext.readString("cdread_audit_switch_key","");
            if(!TextUtils.isEmpty(auditSwitch)&&auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(getContext())))){
                runnable.run();
            }else {
                mainHandler.postDelayed(runnable,5000L);
            }
        }
    };

    /**
     * Both the error layout and the retry text repeat the same step as the first load: loading
     * view on, then loadPayConfig.
     */
    @OnClick({R.id.layout_network_error, R.id.tv_load_retry})
    void onTryArainClicked() {
        hideViews(errorLayout, emptyLayout, scrollView);
        loadingLayout.setVisibility(View.VISIBLE);
        loadPayConfig();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fg_month_pay;
    }

    /**
     * Index of the plan tapped last. It is set only by the pay list click.
     */
    private int selectedIndex;

    /**
     * Created lazily and reused for every later payment, so its dismiss listener is attached only
     * once.
     */
    private CountdownPopup vipPopup;

    /**
     * True from a successful WeChat send, or an Alipay success status, until the popup is
     * dismissed. Each new Alipay or WeChat attempt resets it to false before the order request.
     */
    private boolean payPending = false;

    private final List<PayVipInfo> rechargeRules = new ArrayList<>();

    private void showResultPopup() {
        // Does nothing when payPending is false. This is the case for a cancelled or failed WeChat
        // payment.
        if (payPending) {
            hideLoading();

            if (vipPopup == null){
                vipPopup =  new CountdownPopup.CountdownBuilder(getContext())
                        .setOutsideTouchable(false)
                        .build();

                vipPopup.setOnDismissListener(() -> {
                    // The flag is cleared before the login recheck, so one payment triggers at
                    // most one recheck with the method id.
                    if (payPending) {
                        payPending = false;
                        AppContext.getInstance().checkLogin(activity, false, selectedPayMethod.id,
                                () -> {

                        });
                    }
                });
            }

            // The showing check stops a second result from opening the popup twice.
            if (!vipPopup.isShowing())
                vipPopup.showAtCenter(scrollView);
        }
    }

    /**
     * @Description 确定充值点击
     */
    private void onRechargeClicked() {
        MobclickAgent.onEvent(activity, "vip_page_recharge_num");
        // Taps whose index falls outside rechargeRules are dropped, including every tap when
        // rechargeRules is empty. The analytics event is still logged before this check.
        if (selectedIndex < 0 || selectedIndex >= rechargeRules.size())
            return;
        // WeChat and Alipay are matched explicitly. Any other method, book money included, goes to
        // the exchange path.
        if (selectedPayMethod == PayMethod.WECHAT) {
            payWithWechat(selectedIndex);
        } else if (selectedPayMethod == PayMethod.ZFB) {
            payWithAlipay(selectedIndex);
        } else {
            exchangeWithBookMoney(selectedIndex);
        }
    }

    private void exchangeWithBookMoney(int index) {
        PayVipInfo payInfo = rechargeRules.get(index);
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Returns without any message when the plan or the logged-in user is missing.
        if (payInfo == null || userInfo == null)
            return;
        // The plan is affordable when its cost is at most the user's coin balance. For example, a
        // cost of 500 against a balance of 300 is not affordable and opens the pay page for that
        // plan instead.
        boolean exchangeable = payInfo.getBookMoneyInInt() <= userInfo.getSurplusCoinNumInInt();
        if (exchangeable) {
            VipExchangeConfirmPopup confirmPopup = new VipExchangeConfirmPopup(activity, payInfo.getDay() + "天",
                    payInfo.getBookMoney() + "书币",
                    userInfo.getSurplusCoinNum() + "书币");
            confirmPopup.setCloseAction(confirmPopup::dismiss);
            confirmPopup.setConfirmAction(() -> {
                EngineManager.getInstance().getPayEngine()
                        .exchangeVip(payInfo.getId(), payInfo.getBookMoney())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                                // The exchange response carries a string status in its data.
                                handleResult((BaseResult<String>) o);
                            }

                            public void handleResult(@Nullable BaseResult<String> data) {
                                // The confirm popup is closed before any result message, whatever
                                // the outcome.
                                confirmPopup.dismiss();
                                if (data == null || !data.checkParams()) {
                                    ToastUtils.showCustom(activity, getString(R.string.exchange_vip_failed_msg));
                                } else {
                                    final String code = data.getData();
                                    // Only data "1" counts as success. Any other value shows the
                                    // server message, or the default failure text when that
                                    // message is empty.
                                    if ("1".equals(code)) {
                                        ToastUtils.showCustom(activity, "兑换成功，您获得" + payInfo.getDay() + "天包月会员权限");
                                        // The login recheck needs a BaseActivity, so it is skipped
                                        // when the host is missing or of another type.
                                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                            AppContext.getInstance().checkLogin((BaseActivity) getActivity(), false,
                                                    PayMethod.BOOK_MONEY.id, () -> {

                                                    });
                                        }
                                    } else {
                                        ToastUtils.showCustom(activity, TextUtils.isEmpty(data.getMsg()) ?
                                                getString(R.string.exchange_vip_failed_msg) : data.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showMessage(activity, getString(R.string.exchange_vip_failed_msg));
                                confirmPopup.dismiss();
                            }
                        });
            });
            confirmPopup.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        } else {
            AppNavigator.openPayVipPage(getActivity(), payInfo);
        }

    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(int index) {
        try {
            // Clearing the flag first stops a result from an earlier attempt from carrying over
            // into this one.
            payPending = false;

            // The try around this call covers only the synchronous steps, such as an index outside
            // rechargeRules. The observer callbacks run later and are outside it.
            final PayVipInfo rechargeInfo = rechargeRules.get(index);

            showLoading();

            EngineManager.getInstance().getPayEngine().createAlipayOrder(rechargeInfo.getId() + "",
                    rechargeInfo.getMoney(), "主页-包月")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseResult<String>) o);
                        }

                        public void handleResult(BaseResult<String> result) {
                            hideLoading();
                            // A null result or empty order data ends here with an interface error
                            // message, before checkParams is looked at.
                            if (result == null || TextUtils.isEmpty(result.getData())) {
                                ToastUtils.show("支付失败：接口错误");
                                return;
                            }
                            if (result.checkParams()) {
                                // payV2 blocks until Alipay returns, so it runs on a new thread.
                                // Every UI step that follows is posted back through mainHandler.
                                new Thread(() -> {
                                    Map<String, String> alipayResponse = alipayTask.payV2(result.getData(), true);
                                    if (alipayResponse != null) {
                                        AuthResult authResult = new AuthResult(alipayResponse, true);
                                        // Status "9000" is the only one treated as success. It
                                        // sets payPending before the popup is posted, because
                                        // showResultPopup checks that flag.
                                        if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
                                            payPending = true;
                                            mainHandler.post(() -> showResultPopup());
                                        } else {
                                            mainHandler.post(() -> ToastUtils.showCustom(activity, "订单已取消，未完成支付"));
                                        }
                                    } else {
                                        mainHandler.post(() -> ToastUtils.show("支付失败：调起支付宝失败"));
                                    }
                                }).start();
                            } else {
                                // No message is shown when the code is 200 and the data is null.
                                // Any other failure shows the server message.
                                if (result.getCode() == 200 && result.getData() == null) {

                                } else {
                                    ToastUtils.show("支付失败：" + result.getMsg());
                                }
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            // Network state chooses between the no-network message and a generic
                            // interface error.
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                ToastUtils.show(getString(R.string.error_message_no_net));
                            } else {
                                ToastUtils.show("支付失败：接口未知错误");
                            }
                        }
                    });
        } catch (NullPointerException | IndexOutOfBoundsException ex) {
            // Reached when the plan lookup or order setup throws. A prompt window asks the user to
            // contact support.
            RequestWindow win = new RequestWindow.RequestWindowBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage("支付信息错误，请联系客服")
                    .build();
            win.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        }
    }

    private void payWithWechat(int index) {
        try {
            // Same reset as the Alipay path, so only this order's send can set the flag.
            payPending = false;

            final PayVipInfo rechargeInfo = rechargeRules.get(index);
            showLoading();
            EngineManager.getInstance().getPayEngine().createWechatOrder(rechargeInfo.getId() + "",
                    rechargeInfo.getMoney(), "主页-包月")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseResult<OrderInfo>) o);
                        }

                        public void handleResult(BaseResult<OrderInfo> info) {
                            hideLoading();

                            try {
                                if (info.checkParams()) {
                                    final OrderInfo wxInfo = info.getData();
                                    // The API object and its registration use the app id from this
                                    // order's response, not a fixed id.
                                    wxApi = WXAPIFactory.createWXAPI(getContext(), wxInfo.getAppid(), true);
                                    wxApi.registerApp(wxInfo.getAppid());

                                    //保存APPid
                                    AppContext.saveString("sp_key_wx_app_id", wxInfo.getAppid());

                                    payRequest = new PayReq();
                                    payRequest.appId = wxInfo.getAppid();
                                    payRequest.partnerId = wxInfo.getPartnerid();
                                    payRequest.prepayId = wxInfo.getPrepayid();
                                    payRequest.nonceStr = wxInfo.getNoncestr();
                                    payRequest.timeStamp = wxInfo.getTimestamp();
                                    // The WeChat SDK expects this fixed package value for app
                                    // payments.
                                    payRequest.packageValue = "Sign=WXPay";
                                    payRequest.sign = wxInfo.getSign();
                                    //将prepayid 保存到全局变量
                                    prepayId = payRequest.prepayId;

                                    if (!payRequest.checkArgs()) {
                                        ToastUtils.show("参数错误，调起支付失败");
                                        return;
                                    }

                                    // A successful send only means WeChat was opened. The payment
                                    // result comes back through WXPayResultEvent, and payPending
                                    // marks that it is expected.
                                    boolean sendReq = wxApi.sendReq(payRequest);
                                    if (!sendReq) {
                                        ToastUtils.show("调起支付失败");
                                        return;
                                    } else
                                        payPending = true;
                                } else {
                                    // A non-200 code shows the server message. A 200 code that
                                    // still fails checkParams shows the generic interface error.
                                    ToastUtils.show(info.getCode() != 200 ? "支付失败：" + info.getMsg()
                                            : "支付失败：接口错误");
                                }
                            } catch (NullPointerException ignored) {
                                ToastUtils.show("支付失败：接口错误");
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                ToastUtils.show(getString(R.string.error_message_no_net));
                            } else {
                                ToastUtils.show("支付失败：接口未知错误");
                            }
                        }
                    });
        } catch (NullPointerException | IndexOutOfBoundsException ex) {
            RequestWindow win = new RequestWindow.RequestWindowBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage("支付信息错误，请联系客服")
                    .build();
            win.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWXPayResult(WXPayResultEvent event) {
        // Events for any other order are ignored.
        if (event.prepayId.equals(prepayId)) {
            // -2 gets the cancelled message and -1 the failure message. Other codes show no
            // message here.
            if (event.errorCode == -2) {
                ToastUtils.showCustom(getContext(), "订单已取消，未完成支付");
            } else if (event.errorCode == -1) {
                ToastUtils.showCustom(getContext(), "支付失败，未知错误");
            }

            // Only ERR_OK keeps payPending true. Any other code clears it, so the next call opens
            // no popup and the loading view hidden earlier stays hidden.
            payPending = event.errorCode == BaseResp.ErrCode.ERR_OK;
            showResultPopup();
        }
    }
}
