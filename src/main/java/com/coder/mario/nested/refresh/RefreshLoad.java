package com.coder.mario.nested.refresh;

import android.view.View;

/**
 * 刷新头加载者
 */
public interface RefreshLoad {

    /* 获取控制刷新头 */
    View getHeadView();

    /* 获取控制刷新高度 */
    int getRefreshHeight();

    /* 状态改变 */
    void onStateChanged(@NestedRefreshLayout.State int refreshState);

    /* 滚动进度 */
    void onScrolled(int scrolledOffset);

    /**
     * 下拉的最大高度
     * @return 最大下拉距离
     */
    int getMaxPullDistance();
}
