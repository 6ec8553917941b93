/*
 * Adapts a Signal to Runnable: every run dispatches the stored signal, so one signal fires once
 * for each run.
 */
package com.yr.cdread.activity;

import com.yr.cdread.utils.statemachine.Signal;

final class CallbackRunnable implements Runnable {
    private final Signal task;

    private CallbackRunnable(Signal task) {
        this.task = task;
    }

    static Runnable of(Signal task) {
        return new CallbackRunnable(task);
    }

    @Override
    public void run() {
        task.dispatch();
    }
}
