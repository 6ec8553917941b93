/*
 * Carries one pager navigation action code and an optional Bundle, used the same way as the
 * edit-mode event: set the action, optionally set the Bundle, then read and switch on the action.
 * Fields that are never set stay 0 and null.
 */
package com.yr.cdread.bean.event;

import android.os.Bundle;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 控制View Pager一类的事件
 */
public class PagerControlEvent {
    public static final int ACTION_SKIP_TO_SHELF = 279;            //跳转到书架
    public static final int ACTION_SKIP_TO_MALL = 281;             //跳转到书城
    public static final int ACTION_CATALOG_BG_CLICKED = 280;       //背景被点击
    public static final int ACTION_OPEN_CLASSIFY_PAGER = 288;      //打开分类页面

    /**
     * Source-only retention makes this a tooling hint, so setAction still accepts any int.
     */
    @IntDef({ACTION_SKIP_TO_SHELF, ACTION_SKIP_TO_MALL,ACTION_CATALOG_BG_CLICKED,ACTION_OPEN_CLASSIFY_PAGER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    private int mAction;
    private Bundle mBundle;

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }
}
