/*
 * Shows limited-time free book plans: a tab strip of up to three plans, a countdown for the
 * selected plan, and its book list with a per-book rush button. loadPlans fetches plans off the
 * main thread and stores them in planList, then refreshPlanView rebuilds the tabs, copies the
 * selected plan's books into bookList, picks the plan phase from the current time in seconds, and
 * starts a CountDownTimer. When that timer finishes, the plans are cleared and fetched again. The
 * timer is cancelled in onPause and rebuilt in onResume, and a tab click or a successful rush also
 * calls refreshPlanView. Before a plan starts, a reminder alarm can be booked, and booked plan ids
 * are kept in shared preferences.
 */
package com.yr.cdread.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.LimitFreeRemindReceiver;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.FreePlan;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.holder.book.BookViewHolder;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;
import com.yr.corelib.holder.GroupViewHolder;
import com.yr.corelib.util.CollectionUtils;
import com.yr.corelib.decorator.SimpleAdapterDecorator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LimitBookActivity extends BaseActivity {

    @BindView(R.id.rv_limit_books)
    RecyclerView rvLimitBooks;
    @BindView(R.id.rv_limit_tabs)
    RecyclerView rvLimitTabs;
    @BindView(R.id.tv_remain_hour)
    TextView tvRemainHour;
    @BindView(R.id.tv_remain_minute)
    TextView tvRemainMinute;
    @BindView(R.id.tv_remain_second)
    TextView tvRemainSecond;
    @BindView(R.id.layout_swipe_refresh)
    SuperSwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_plan_process)
    TextView tvPlanProcess;
    @BindView(R.id.tv_sale_process)
    TextView tvSaleProcess;
    @BindView(R.id.layout_count_down)
    ViewGroup countDownLayout;
    @BindView(R.id.tv_remind_btn)
    TextView tvRemindBtn;

    @BindView(R.id.layout_main)
    ViewGroup mainLayout;
    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;
    @BindView(R.id.layout_network_error)
    ViewGroup errorLayout;
    @BindView(R.id.layout_loading)
    ViewGroup loadingLayout;
    @BindView(R.id.iv_loading)
    ImageView ivLoadingImage;


    /**
     * Wraps the book adapter so the list can show a loading, error or empty holder instead of
     * books, depending on the state set through setState.
     */
    SimpleAdapterDecorator<RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>> adapterDecorator;
    /**
     * Replaced as a whole on each successful load and cleared when a countdown finishes. The tab
     * adapter reads it directly, so it must be changed on the main thread.
     */
    private final List<FreePlan> planList = new ArrayList<>();
    /**
     * Holds the books of the selected plan only. It is rebuilt by refreshPlanView, and the book
     * adapter reports its size as the item count.
     */
    private final List<BookInfo> bookList = new ArrayList<>();
    /**
     * Index into planList of the shown plan. refreshPlanView clamps it, so it can stay set across
     * reloads that return fewer plans.
     */
    private int selectedPlanIndex = 0;

    /**
     * At most one timer is held. cancelCountDown runs before a new one starts and on pause, so two
     * timers never tick into the same views.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_limit_book;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPlanView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelCountDown();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        GroupViewHolder.AdapterBuilder planBuilder = new GroupViewHolder.AdapterBuilder();
        // Only the first three plans get tabs, so a fourth plan in planList is never selectable.
        RecyclerView.Adapter tabAdapter = planBuilder
                .itemCount(() -> Math.min(3, planList.size()))
                .holderFactory((group, position) -> {
                    GroupViewHolder holder = new GroupViewHolder(group, R.layout.holder_limit_tab);
                    TextView tvDate = holder.itemView.findViewById(R.id.tv_date);
                    TextView tvState = holder.itemView.findViewById(R.id.tv_state);
                    ViewGroup tabLayout = holder.itemView.findViewById(R.id.layout_root);
                    // The binder runs on every bind, so selection colours and the click listener
                    // are reset for the current position each time the tabs are notified.
                    holder.setBinder((holder1, position1) -> {
                        if (position1 < planList.size()) {
                            FreePlan plan = planList.get(position1);
                            tabLayout.setSelected(position1 == selectedPlanIndex);
                            tvDate.setTextColor(getResources().getColor(tabLayout.isSelected() ? R.color.white : R.color.color_1a));
                            tvState.setTextColor(getResources().getColor(tabLayout.isSelected() ? R.color.white : R.color.color_1a));
                            tvDate.setText(plan.getTabTitle());
                            tvState.setText(plan.getTabProcess());
                            // A click on the already selected tab does nothing. Any other click
                            // switches the plan and redraws tabs, books and countdown.
                            tabLayout.setOnClickListener(v -> {
                                if (position1 != selectedPlanIndex) {
                                    selectedPlanIndex = position1;
                                    refreshPlanView();
                                }
                            });
                        }
                    });
                    return holder;
                });

        // Starts with three columns; refreshPlanView narrows the span to the plan count so one or
        // two tabs fill the row.
        rvLimitTabs.setLayoutManager(new GridLayoutManager(this, 3));
        rvLimitTabs.setAdapter(tabAdapter);

        adapterDecorator = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof BookViewHolder) {
                    // Reads the selected plan at bind time, so the button state always follows the
                    // current tab rather than the plan that was selected when the holder was
                    // created.
                    FreePlan plan = planList.get(selectedPlanIndex);
                    BookInfo info = bookList.get(position);
                    BookViewHolder bookHolder = (BookViewHolder) holder;
                    bookHolder.bind(info);

                    holder.itemView.setOnClickListener(v -> AppNavigator
                            .openBookDetails(activity, info));

                    // Holders are recycled, so the button is reset to unselected, grey and without
                    // a listener before the branches below set the state for this book.
                    TextView actionView = bookHolder.getRushButton();
                    long nowTime = System.currentTimeMillis() / 1000;
                    actionView.setSelected(false);
                    actionView.setOnClickListener(null);
                    actionView.setTextColor(getResources().getColor(R.color.color_bf));
                    // Plan times are compared in seconds. Before the start the button is hidden;
                    // during the plan it shows rushed, sold out or active; after the end it shows
                    // the ended label.
                    if (nowTime < plan.getStartTime()) {
                        actionView.setVisibility(View.GONE);
                    } else if (nowTime >= plan.getStartTime() && nowTime < plan.getEndTime()) {
                        actionView.setVisibility(View.VISIBLE);
                        if (info.getPlanStatus().isRushed()) {
                            actionView.setText("已抢购");
                        } else if (info.getPlanStatus().getStockCountInInt() -
                                info.getPlanStatus().getSaleCountInInt() <= 0) {
                            actionView.setText("抢完了");
                        } else {
                            actionView.setTextColor(getResources().getColor(R.color.white));
                            actionView.setSelected(true);
                            actionView.setText("立即抢");
                            actionView.setOnClickListener(v -> {
                                // Without a logged-in user the click has no effect; the user id
                                // from the same user info is sent with the rush request.
                                if (AppContext.getInstance().getUserInfo() != null) {
                                    MobclickAgent.onEvent(activity, "limit_rush_btn_click");
                                    showLoading();
                                    int uId = AppContext.getInstance().getUserInfo().getuId();
                                    EngineManager.getInstance().getBookEngine()
                                            .rushBook(String.valueOf(uId), plan.getId(), info.getId())
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseObserver() {
                                                @Override
                                                public void onNext(Object o) {
                                                    handleResult((BaseResult) o);
                                                }

                                                @Override
                                                public void onError(Throwable error) {
                                                    dismissLoading();
                                                    showMessage(activity, "抢购失败，请重试");
                                                }

                                                // Runs on the main thread. The loading dialog is
                                                // dismissed first so both the failure and the
                                                // success paths leave the screen usable.
                                                public void handleResult(BaseResult<String> result) {
                                                    dismissLoading();
                                                    if (result == null || !result.checkParams()) {
                                                        showMessage(activity, "抢购失败，请重试");
                                                        return;
                                                    }
                                                    // A data value of "1" counts as success. The book is
                                                    // put on the shelf, marked rushed locally, and
                                                    // refreshPlanView re-binds the list so this row
                                                    // shows the rushed label.
                                                    if ("1".equals(result.getData())) {
                                                        addBookToCart(String.valueOf(uId), info);
                                                        info.getPlanStatus().setIsRushed("1");
                                                        refreshPlanView();
                                                        ToastUtils.showCustom(activity, "抢购成功");
                                                    } else {
                                                        ToastUtils.showCustom(activity, result.getMsg());
                                                        // On a refusal the server message is shown and plans
                                                        // are fetched again, so stock and rushed flags come
                                                        // from the server.
                                                        loadPlans();
                                                    }
                                                }
                                            });
                                }
                            });
                        }
                    } else if (nowTime >= plan.getEndTime()) {
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setText("已结束");
                    }
                }

            }

            @Override
            public int getItemCount() {
                return bookList.size();
            }
        }, (group, viewType) -> new SimpleAdapterDecorator.SimpleHolder(group, R.layout.holder_loading_item)
                .setBinder((holder, position) -> {
                    ImageView ivLoading = holder.itemView.findViewById(R.id.iv_loading);
                    AnimationDrawable loadingDrawable = (AnimationDrawable) ivLoading.getDrawable();
                    loadingDrawable.start();
                }),
                (group, viewType) -> new SimpleAdapterDecorator.SimpleHolder(group, R.layout.holder_error_item)
                        .setBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_error_try_again)
                                .setVisibility(View.GONE)),
                (group, viewType) -> new SimpleAdapterDecorator.SimpleHolder(group, R.layout.holder_empty_item)
                        .setBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_empty_try_again)
                                .setVisibility(View.GONE)));
        rvLimitBooks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvLimitBooks.setFocusable(false);
        rvLimitBooks.setItemAnimator(new DefaultItemAnimator());
        rvLimitBooks.setAdapter(adapterDecorator);


        // The custom pull header shows a book animation and a label that follows the pull state.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_refresh_layout, refreshLayout, false);
        ImageView ivBook = headerView.findViewById(R.id.iv_book);
        TextView tvLoading = headerView.findViewById(R.id.tv_loading);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                tvLoading.setText(R.string.loading_refresh);
                ((AnimationDrawable) ivBook.getDrawable()).start();
                loadPlans();
            }

            @Override
            public void onPullDistance(int distance) {
                // When the header is pushed back to zero distance, the animation returns to its
                // first frame and stops, so the next pull starts from the beginning.
                if (distance <= 0) {
                    ((AnimationDrawable) ivBook.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) ivBook.getDrawable()).stop();
                }
            }

            @Override
            public void onPullStateChanged(boolean enablePullTorefresh) {
                // While a refresh is running, the refreshing text set in onRefresh is kept instead
                // of the pull or release hint.
                if (!refreshLayout.isRefreshing()) {
                    tvLoading.setText(enablePullTorefresh ? R.string.loading_release : R.string.loading_pull_down);
                }
            }

        });

        rvLimitBooks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so loadPlans runs once, after the first
                // layout pass, and not on every later layout.
                rvLimitBooks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadPlans();
            }
        });
    }

    @OnClick({R.id.tv_error_try_again, R.id.tv_empty_try_again})
    void onTryArainClicked() {
        // Shows the full-screen loading view even though loadPlans only does so itself when no
        // plans are held yet.
        loadingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
        loadPlans();
    }


    private void loadPlans() {
        // The full-screen loading view is used only on the first load or after a countdown cleared
        // the plans; a pull refresh with plans already shown keeps the content and relies on the
        // pull header.
        if (planList.isEmpty()) {
            hideLayouts(mainLayout, errorLayout, emptyLayout);
            showLayout(loadingLayout);
            ((AnimationDrawable) ivLoadingImage.getDrawable()).start();
        }

        EngineManager.getInstance().getBookEngine().getFreePlans()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult) o);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure stops the pull spinner and swaps to the error layout, which
                        // hides the main layout even if older plans are still held.
                        refreshLayout.setRefreshing(false);
                        hideLayouts(mainLayout, loadingLayout, emptyLayout);
                        showLayout(errorLayout);
                        showMessage(activity, "获取信息错误，请稍后再试");
                    }

                    public void handleResult(BaseResult<List<FreePlan>> result) {
                        refreshLayout.setRefreshing(false);
                        if (result == null || !result.checkParams()) {
                            hideLayouts(mainLayout, loadingLayout, emptyLayout);
                            showLayout(errorLayout);
                            showMessage(activity, "获取信息错误，请稍后再试");
                        } else {
                            if (!CollectionUtils.isEmpty(result.getData())) {
                                hideLayouts(errorLayout, loadingLayout, emptyLayout);
                                showLayout(mainLayout);
                                // The old plans are dropped and replaced in order, and
                                // refreshPlanView redraws from them.
                                planList.clear();
                                planList.addAll(result.getData());
                                refreshPlanView();
                            } else {
                                // An empty result shows the empty layout but leaves planList as it
                                // was.
                                hideLayouts(errorLayout, loadingLayout, mainLayout);
                                showLayout(emptyLayout);
                            }
                        }
                    }
                });
    }

    private void refreshPlanView() {
        if (planList.isEmpty()) {
            hideLayouts(errorLayout, loadingLayout, mainLayout);
            showLayout(emptyLayout);
        } else {
            // The span count follows the tab count, which is also capped at three. For example,
            // two plans give two columns.
            if (rvLimitTabs.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) rvLimitTabs.getLayoutManager()).setSpanCount(Math.min(planList.size(), 3));
            }
            rvLimitTabs.getAdapter().notifyDataSetChanged();

            // Keeps the index inside the list after a reload. For example, index 2 with two plans
            // becomes 1.
            selectedPlanIndex = Math.min(planList.size() - 1, selectedPlanIndex);
            if (selectedPlanIndex < planList.size()) {
                FreePlan plan = planList.get(selectedPlanIndex);
                bookList.clear();
                rvLimitBooks.getAdapter().notifyDataSetChanged();
                if (CollectionUtils.isEmpty(plan.getDataList())) {
                    // show the empty placeholder instead of the book list
                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_EMPTY);
                } else {
                    adapterDecorator.setState(SimpleAdapterDecorator.STATE_NORMAL);
                    bookList.addAll(plan.getDataList());
                }
                rvLimitBooks.getAdapter().notifyDataSetChanged();


                // Set for every phase but shown only while the plan runs or after it ended.
                tvSaleProcess.setText(getString(R.string.people_rushed_count, plan.getSaleNum()));

                // plan times are in seconds
                long leftSeconds;
                // Chooses the phase. Before the start the countdown targets the start time and the
                // remind button is shown; during the plan it targets the end time.
                if (System.currentTimeMillis() / 1000 < plan.getStartTime()) {
                    countDownLayout.setVisibility(View.VISIBLE);
                    tvPlanProcess.setText(R.string.current_plan_start);
                    leftSeconds = plan.getStartTime() - System.currentTimeMillis() / 1000;
                    tvSaleProcess.setVisibility(View.GONE);
                    tvRemindBtn.setVisibility(View.VISIBLE);

                    SharedPreferences sp = AppContext.getInstance()
                            .getSharedPreferences("limit_remind_sp_name", Context.MODE_PRIVATE);
                    // A stored key for this plan id means a reminder was booked, so the button is
                    // shown as booked and does nothing on click.
                    if (sp.contains(plan.getId())) {
                        tvRemindBtn.setText(R.string.have_appointment);
                        tvRemindBtn.setSelected(false);
                        tvRemindBtn.setOnClickListener(null);
                    } else {
                        tvRemindBtn.setText(R.string.appointment_to_remind);
                        tvRemindBtn.setSelected(true);
                        tvRemindBtn.setOnClickListener(v -> {
                            MobclickAgent.onEvent(activity, "limit_remind_click");
                            setRemindAlarm(plan);
                        });
                    }
                } else if (System.currentTimeMillis() / 1000 >= plan.getEndTime()) {
                    // The countdown row is hidden and any running timer is cancelled before
                    // returning.
                    tvPlanProcess.setText(R.string.current_plan_has_end);
                    countDownLayout.setVisibility(View.GONE);
                    tvSaleProcess.setVisibility(View.VISIBLE);
                    tvRemindBtn.setVisibility(View.GONE);
                    leftSeconds = 0;
                    cancelCountDown();
                    return;
                } else {
                    countDownLayout.setVisibility(View.VISIBLE);
                    tvPlanProcess.setText(R.string.current_plan_end);
                    leftSeconds = plan.getEndTime() - System.currentTimeMillis() / 1000;
                    tvSaleProcess.setVisibility(View.VISIBLE);
                    tvRemindBtn.setVisibility(View.GONE);
                }

                cancelCountDown();
                // leftSeconds is converted to milliseconds. After the end no timer is started, so
                // an ended plan is not reloaded in a loop.
                countDownTimer = new CountDownTimer(leftSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateCountDown(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing planList makes loadPlans show the full-screen loading view and
                        // lets the fresh plans drive the next phase.
                        planList.clear();
                        loadPlans();
                    }
                };
                countDownTimer.start();

            } else {
                adapterDecorator.setState(SimpleAdapterDecorator.STATE_EMPTY);
            }
        }
    }

    private void updateCountDown(long millis) {
        // Splits the remaining time into zero-padded parts. For example, 3,725,000 ms is 3725 s,
        // which gives 01 hours, 02 minutes (125 / 60) and 05 seconds. Hours above 99 print all
        // their digits.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        tvRemainHour.setText((hours < 10 ? "0" : "") + hours);
        long minutes = (seconds % 3600) / 60;
        tvRemainMinute.setText((minutes < 10 ? "0" : "") + minutes);
        long second = seconds % 60;
        tvRemainSecond.setText((second < 10 ? "0" : "") + second);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Books a wake-up alarm at the plan start that broadcasts to LimitFreeRemindReceiver with the
     * plan id as an extra. On success it records the plan so refreshPlanView shows it as booked.
     */
    private void setRemindAlarm(FreePlan plan) {
        Intent localIntent = new Intent(this, LimitFreeRemindReceiver.class);
        localIntent.putExtra("limit_plan_id_key", plan.getId());
        // one pending intent per plan so that reminders for different plans do not replace each other
        int requestCode = plan.getId() == null ? 0 : plan.getId().hashCode();
        PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, localIntent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // The start time is in seconds, so it is multiplied by 1000. For example, 1000 s
            // becomes an alarm at 1,000,000 ms in wall-clock time.
            am.set(AlarmManager.RTC_WAKEUP, plan.getStartTime() * 1000L, pi);
            SharedPreferences.Editor editor = AppContext.getInstance()
                    .getSharedPreferences("limit_remind_sp_name", Context.MODE_PRIVATE).edit();
            // The plan is saved as JSON under its id, in the same preferences file that
            // refreshPlanView checks with contains.
            editor.putString(plan.getId(), AppContext.getInstance().getGson().toJson(plan));
            editor.apply();

            tvRemindBtn.setText(R.string.have_appointment);
            tvRemindBtn.setSelected(false);
            tvRemindBtn.setOnClickListener(null);
            ToastUtils.showCustom(this, "预约成功");
        } else {
            // This branch runs only when no alarm service is returned; nothing is stored, so the
            // button stays active for another try.
            ToastUtils.showCustom(this, "预约失败");
        }
    }


    /**
     * Adds the rushed book to the user's shelf in the background; the activity does not act on the
     * outcome, and a null book is skipped.
     */
    private void addBookToCart(String uid, BookInfo info) {
        if (info != null) {
            EngineManager.getInstance().getBookEngine().addToShelf(uid, info)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(new BaseObserver());
        }
    }
}
