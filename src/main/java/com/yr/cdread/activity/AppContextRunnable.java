/*
 * Wraps an AppContext so that each run calls its loadInitData; the context is fixed once, when of
 * creates the instance.
 */
package com.yr.cdread.activity;

import com.yr.cdread.AppContext;

final class AppContextRunnable implements Runnable {
    private final AppContext appContext;

    private AppContextRunnable(AppContext appContext) {
        this.appContext = appContext;
    }

    static Runnable of(AppContext appContext) {
        return new AppContextRunnable(appContext);
    }

    @Override
    public void run() {
        appContext.loadInitData();
    }
}
