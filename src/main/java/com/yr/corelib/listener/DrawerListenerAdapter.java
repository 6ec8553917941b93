/*
 * Implements every drawer callback as a no-op, so a subclass overrides only the ones it cares
 * about.
 */
package com.yr.corelib.listener;

import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer listener with empty methods; override only the ones needed.
 */
public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

    /**
     * Called repeatedly while the drawer moves, with slideOffset running from 0 when closed to 1
     * when open.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
