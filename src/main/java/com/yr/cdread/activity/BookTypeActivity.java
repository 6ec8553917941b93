/*
 * Lists book categories in a two-column grid, filtered by a reader sex chosen from the title
 * drop-down. initView wraps a plain adapter over classifies in SimpleAdapterDecorator, which
 * supplies loading, error and empty placeholders, and starts the first load after the first
 * layout. loadClassifies puts the decorator in the loading state, fetches categories on an I/O
 * thread, refills classifies and posts the new state to the RecyclerView. A reply is dropped if
 * the filter changed while it was loading. Tapping a category tags it with the current sex and
 * opens the category fragment.
 */
package com.yr.cdread.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.holder.BookTypeHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.pop.TypeSexPopWindow;
import com.yr.corelib.decorator.SimpleAdapterDecorator;

import java.util.ArrayList;
import java.util.List;

public class BookTypeActivity extends BaseActivity {

    @BindView(R.id.rv_book_types)
    RecyclerView rvBookTypes;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Shared by the inner adapter and the loader. handleClassifies replaces its contents all at
     * once.
     */
    private final List<MallClassify> classifies = new ArrayList<>();
    private SimpleAdapterDecorator<RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>> adapter;

    /**
     * 小说分类的性别
     *  0 : 全部
     *  1 : 男生
     *  2 : 女生
     */
    @IntRange(from = 0, to = 2)
    private int sexType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_type;
    }

    @Override
    protected void initView() {
        // The arguments are the category adapter plus holder factories for the loading, error and
        // empty states. The loading holder starts its frame animation each time it is bound.
        adapter = new SimpleAdapterDecorator<>(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BookTypeHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MallClassify classify = classifies.get(position);
                if (holder instanceof BookTypeHolder) {
                    ((BookTypeHolder) holder).bind(classify);
                    // 打开所选分类
                    holder.itemView.setOnClickListener(v -> {
                        // The category's sex is overwritten with the current filter before it is
                        // passed as "classify". The event name includes the grid position, for
                        // example category_btn_3.
                        Bundle bundle = new Bundle();
                        MobclickAgent.onEvent(context, "category_btn_"+position);
                        classify.setSex(String.valueOf(sexType));
                        bundle.putSerializable("classify", classify);
                        AppNavigator.openFragment(context, "action.classify", bundle);
                    });
                }
            }

            @Override
            public int getItemCount() {
                return classifies.size();
            }
        }, (parent, type) -> new SimpleAdapterDecorator.CallbackHolder(parent, R.layout.holder_loading_item).setOnBindListener((holder, layoutId) -> {
            ImageView ivLoading = holder.itemView.findViewById(R.id.iv_loading);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            drawable.start();
        }), (parent, type) -> new SimpleAdapterDecorator.SimpleHolder(parent, R.layout.holder_error_item), (parent, type) -> new SimpleAdapterDecorator.SimpleHolder(parent, R.layout.holder_empty_item));

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In state 0 each item fills one of the two columns. In any other state the single
                // placeholder spans the full row.
                return (adapter.getState() == 0) ? 1 : layoutManager.getSpanCount();
            }
        });
        rvBookTypes.setLayoutManager(layoutManager);
        rvBookTypes.setItemAnimator(new DefaultItemAnimator());
        rvBookTypes.setAdapter(adapter);
        rvBookTypes.setFocusable(false);
        rvBookTypes.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first load waits for the grid's first layout and runs only once.
                rvBookTypes.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadClassifies(sexType);
            }
        });
    }

    @OnClick(R.id.img_back_icon)
    void onBackIconClicked() {
        finish();
    }

    @OnClick(R.id.img_search)
    void onSearchClicked() {
        AppNavigator.openSearch((Context) this);
    }

    @OnClick(R.id.tv_title)
    void onTitleClicked(View v) {
        // Each title tap builds a new drop-down.
        final TypeSexPopWindow popWindow = new TypeSexPopWindow(this);
        popWindow.showAsDropDown(v, 0, 0);
        popWindow.setOnSelectListener(selectedSexType -> {
            this.sexType = selectedSexType;
            // The titles array is indexed by the selected sex, so selections must stay within 0 to
            // 2.
            tvTitle.setText(TypeSexPopWindow.titles[sexType]);
            loadClassifies(sexType);
            popWindow.dismiss();
            if (this.sexType == 1) {
                MobclickAgent.onEvent(context, "type_title_male_click");
            } else if(this.sexType == 2) {
                MobclickAgent.onEvent(context, "type_title_female_click");
            }
        });
        // The title's arrow points up while the drop-down is open and switches back down when it
        // is dismissed.
        if(v instanceof TextView) {
            ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xiangqing_icon_triangle_up), null);
            popWindow.setOnDismissListener(() -> {
                ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xiangqing_icon_triangle_down), null);
            });
        }
    }

    private void loadClassifies(int sex) {
        // Sex 1 or 2 uses the filtered endpoint; 0 or any other value loads all categories.
        // Results arrive on the computation scheduler, so state changes are posted to rvBookTypes.
        adapter.setState(SimpleAdapterDecorator.STATE_LOADING);
        (sex >= 1 && sex <= 2 ?
                EngineManager.getInstance().getBookEngine().getClassifies(sex)
                : EngineManager.getInstance().getBookEngine().getAllClassifies()
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver<BaseResult<List<MallClassify>>>() {
            @Override
            public void onNext(BaseResult<List<MallClassify>> result) {
                handleClassifies(result);
            }

            @Override
            public void onError(Throwable e) {
                // The captured sex is compared with the current filter so that stale replies are
                // dropped. For example, if the user picks 1 and then 2, a late reply for 1 arrives
                // with sexType 2 and is ignored.
                if (sex == sexType) {
                    rvBookTypes.post(() -> adapter.setState(SimpleAdapterDecorator.STATE_ERROR));
                }
            }

            public void handleClassifies(BaseResult<List<MallClassify>> result) {
                if (sex == sexType) {
                    // A null result, a failed checkParams or null data shows the empty state. A
                    // non-null list, even an empty one, sets the normal state.
                    if (result != null && result.checkParams() && result.getData() != null) {
                        classifies.clear();
                        classifies.addAll(result.getData());
                        rvBookTypes.post(() -> adapter.setState(SimpleAdapterDecorator.STATE_NORMAL));
                    } else {
                        rvBookTypes.post(() -> adapter.setState(SimpleAdapterDecorator.STATE_EMPTY));
                    }
                }
            }
        });
    }
}
