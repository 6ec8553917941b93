/*
 * Gives all three animation callbacks empty bodies; being abstract, it is only used through a
 * subclass that overrides the callbacks it needs.
 */
package com.yr.corelib.listener;

import android.view.animation.Animation;

/**
 * Animation listener with empty methods; override only the ones needed.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
