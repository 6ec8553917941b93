/*
 * Shows the stored notices as a newest-first list, loading them from the database off the main
 * thread and reloading whenever a MessageEvent arrives on the event bus. Workers build a new list
 * and post it back, so the adapter only ever sees notices change on the main thread. The first
 * load runs once, after the list's first layout. Tapping a row opens its URL, then saves the
 * notice as read and posts a MessageEvent, which reloads the list. The activity stays registered
 * with the bus from onCreate until onDestroy.
 */
package com.yr.cdread.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.NoticeInfo;
import com.yr.cdread.bean.event.MessageEvent;
import com.yr.cdread.dao.bean.MessageInfo;
import com.yr.cdread.holder.MessageHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.corelib.decorator.SimpleAdapterDecorator;
import com.yr.corelib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {

    /**
     * Backing data of the inner adapter; it is cleared and refilled only inside runnables posted
     * to the list view, never reassigned.
     */
    private final List<NoticeInfo> notices = new ArrayList<>();
    @BindView(R.id.rv_massages) RecyclerView rvMessage;
    /**
     * Wraps the list adapter and, through setState, switches between the real rows and the
     * loading, error or empty holder.
     */
    SimpleAdapterDecorator<RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The three factories after the inner adapter build the loading, error and empty holders.
        // Their binders start the loading animation and hide both try-again buttons, so those
        // states offer no retry.
        adapter = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every view type of the inner adapter gets a MessageHolder; the state holders
                // come from the factories instead.
                return new MessageHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                NoticeInfo info = notices.get(position);
                if (holder instanceof MessageHolder) {
                    ((MessageHolder) holder).bind(info);
                    // The listener captures this row's info, so rebinding a recycled holder
                    // replaces it with the new row's notice.
                    holder.itemView.setOnClickListener(v -> {
                        AppNavigator.openUrl(context, info.getUrl());
                        // Marking as read and saving run on the cached pool. The posted
                        // MessageEvent then rebuilds the list from the database, including this
                        // saved change.
                        AppContext.getInstance().getCachedThreadPool().submit(() -> {
                            info.setRead(true);
                            AppContext.getInstance().getDaoSession().getMessageInfoDao().insertOrReplace(info.toMessageInfo());
                            EventBus.getDefault().post(new MessageEvent());
                        });
                    });
                }
            }

            @Override
            public int getItemCount() {
                return notices.size();
            }
        }, (parent, viewType) -> new SimpleAdapterDecorator.SimpleHolder(parent, R.layout.holder_loading_item).withBinder((holder, position) -> ((AnimationDrawable) ((ImageView) holder.itemView.findViewById(R.id.iv_loading)).getDrawable()).start()),
                (parent, viewType) -> new SimpleAdapterDecorator.SimpleHolder(parent, R.layout.holder_error_item).withBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_error_try_again).setVisibility(View.GONE)),
                (parent, viewType) -> new SimpleAdapterDecorator.SimpleHolder(parent, R.layout.holder_empty_item).withBinder((holder, position) -> holder.itemView.findViewById(R.id.tv_empty_try_again).setVisibility(View.GONE)));
        rvMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(adapter);
        // The listener removes itself on its first call, so the initial load runs once after the
        // list is laid out, not on every later layout.
        rvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adapter.setState(SimpleAdapterDecorator.STATE_LOADING);
                // Calling the handler directly reuses the bus path for the first load.
                onReceiveMessageEvent(new MessageEvent());
            }
        });
    }

    @OnClick(R.id.img_back) void onBackClick() {
        finish();
    }

    /**
     * Runs on the main thread, but the actual work goes to the fixed pool. The worker builds a
     * separate list, and notices is only replaced on the main thread, where the adapter reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onReceiveMessageEvent(MessageEvent e) {
        AppContext.getInstance().getFixedThreadPool().submit(() -> {
            // loadAll reads every stored message; the null-or-empty check below picks the empty
            // state.
            final List<MessageInfo> infos = AppContext.getInstance().getDaoSession().getMessageInfoDao().loadAll();
            if (CollectionUtils.isEmpty(infos)) {
                // An empty or null result switches to the empty-item view. The list is cleared
                // first, so no stale rows remain.
                rvMessage.post(() -> {
                    notices.clear();
                    adapter.setState(SimpleAdapterDecorator.STATE_EMPTY);
                });
            } else {
                final List<NoticeInfo> loaded = new ArrayList<>();
                for (final MessageInfo info : infos) {
                    loaded.add(info.toNoticeInfo());
                }
                // Sorts by numeric id, descending. For ids 3, 7 and 5, comparing 3 with 7 yields
                // -1, which is negated to 1, so 3 goes after 7 and the result is 7, 5, 3.
                Collections.sort(loaded, (o1, o2) -> {
                    long first = o1.getIdInLong();
                    long second = o2.getIdInLong();
                    return -(first < second ? -1 : (first == second ? 0 : 1));
                });
                // Posting through the view runs the swap on the main thread, and refilling the
                // same list object keeps the adapter's reference valid.
                rvMessage.post(() -> {
                    notices.clear();
                    notices.addAll(loaded);
                    adapter.setState(SimpleAdapterDecorator.STATE_NORMAL);
                    // A full refresh is requested because the whole list was replaced, leaving no
                    // per-item change to report.
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }
}
