/*
 * Event object for shelf changes: an action code and a Bundle of details, both set after
 * construction. A new event has action 0 and a null bundle.
 */
package com.yr.cdread.bean.event;

import android.os.Bundle;

/**
 * 书架书籍变化：288 添加，289 删除，290 更新，291 清空后重新加载；
 * Bundle 中 "set" 为变化的 List&lt;BookInfo&gt;
 */
public class CollectionEvent {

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
