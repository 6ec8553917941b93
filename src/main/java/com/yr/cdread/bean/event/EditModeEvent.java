/*
 * Carries one edit-mode action code and an optional Bundle of extra data between components. A
 * sender creates the event, sets an action from the ACTION_ constants and, when needed, a Bundle.
 * A receiver reads getAction and switches on it. Both fields stay 0 and null until they are set.
 */
package com.yr.cdread.bean.event;

import android.os.Bundle;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 编辑模式状态改变
 */
public class EditModeEvent {
    public static final int ACTION_START_EDIT = 289;   //开启编辑模式
    /**
     * 288 is also the value of PagerControlEvent.ACTION_OPEN_CLASSIFY_PAGER, so a code only has
     * meaning together with the event class that carries it.
     */
    public static final int ACTION_STOP_EDIT = 288;    //关闭编辑模式
    public static final int ACTION_SELECT_ALL = 290;   //全选
    public static final int ACTION_EDIT_PICKED = 304;   //编辑选中
    public static final int ACTION_DELETE_PICKED = 305;   //删除选中
    public static final int ACTION_UPDATE_PICKED = 306;   //刷新书架选中
    public static final int ACTION_SELECT_STATE_T = 320;   //选中即true
    public static final int ACTION_SELECT_STATE_F = 321;   //未选中即false
    public static final int ACTION_LONG_CLICK_BOOK = 322;   //书架编辑状态下，长按每一本书触发的事件
    public static final int ACTION_DELETE_SELECT = 323;   //购物车编辑删除选中项
    public static final int ACTION_CLICK_BOOK_DETAIL = 324;   //编辑状态,点击书籍之后触发的事件
    public static final int ACTION_CLICK_BOOK_ADD = 325;   //编辑状态,点击书籍之后触发的事件

    /**
     * With source retention the annotation only guides lint and other tooling. Nothing checks the
     * value at run time, and setAction takes a plain int, so any number can be stored.
     */
    @IntDef({ACTION_START_EDIT, ACTION_STOP_EDIT, ACTION_SELECT_ALL, ACTION_EDIT_PICKED, ACTION_DELETE_PICKED,
            ACTION_UPDATE_PICKED, ACTION_SELECT_STATE_T, ACTION_SELECT_STATE_F, ACTION_LONG_CLICK_BOOK, ACTION_DELETE_SELECT,
            ACTION_CLICK_BOOK_DETAIL,ACTION_CLICK_BOOK_ADD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    private int mAction;
    /**
     * Stays null unless setBundle is called, so receivers must check it before reading extras.
     */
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
