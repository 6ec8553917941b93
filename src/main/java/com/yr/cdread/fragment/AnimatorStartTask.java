/*
 * Wraps an ObjectAnimator in a Runnable that starts it, so a start can be posted with a delay, as
 * hideEditMode does through postDelayed.
 */
package com.yr.cdread.fragment;

import android.animation.ObjectAnimator;

final class AnimatorStartTask implements Runnable {
    private final ObjectAnimator animator;

    private AnimatorStartTask(final ObjectAnimator animator) {
        this.animator = animator;
    }

    static Runnable of(final ObjectAnimator animator) {
        return new AnimatorStartTask(animator);
    }

    @Override
    public void run() {
        this.animator.start();
    }
}
