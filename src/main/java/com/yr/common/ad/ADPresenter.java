/*
 * Per-screen ad controller: the screen adds facades, and optionally a strategy and a listener,
 * then calls showAD. The strategy receives a weak reference to the activity plus this presenter,
 * reads the facade list from it and reports through getAdListener. closeAD later reaches back into
 * the strategy for the facade it is showing.
 */
package com.yr.common.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.DefaultStrategy;
import com.yr.corelib.util.function.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one screen's configured facades and its strategy; {@link #showAD(Activity)} lets the
 * strategy load them, falling through to the next on no ad or error, and the events reach the
 * listener set here.
 */
public class ADPresenter {

    /**
     * Kept in the order added; the presenter only stores them, so any choosing by weight or order
     * happens in the strategy.
     */
    private final List<ADFacade> adFacadeList = new ArrayList<>();
    private ADStrategy strategy;
    private ADListener adListener;

    /**
     * Every ad screen builds its presenter first, the splash screen at launch, so this is where
     * the ad library gets the application context.
     */
    public ADPresenter(@NonNull Context context) {
        ADContext.init(context);
    }

    public void setStrategy(ADStrategy strategy) {
        this.strategy = strategy;
    }

    public void clearAD() {
        adFacadeList.clear();
    }

    public void addADConfigInfo(ADFacade adFacade) {
        adFacadeList.add(adFacade);
    }

    public void addADConfigInfo(List<ADFacade> adFacades) {
        adFacadeList.addAll(adFacades);
    }

    public List<ADFacade> getADInfoList() {
        // Returns the live list, not a copy, so the strategy also sees facades added afterwards.
        return adFacadeList;
    }

    public void setADListener(ADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Wraps five callbacks into one listener; each is called without a null check, so all five
     * must be given.
     */
    public void setADListener(final Consumer<ADFacade> loaded, final Consumer.BiConsumer<ADFacade, Exception> error,
                              final Consumer.BiConsumer<ADFacade, Exception> noAD, final Consumer<ADFacade> closed,
                              final Consumer<ADFacade> end) {
        setADListener(new ADListener() {
            @Override
            public void onADLoaded(ADFacade adFacade) {
                loaded.accept(adFacade);
            }

            @Override
            public void onNoAD(ADFacade adFacade, Exception exception) {
                noAD.accept(adFacade, exception);
            }

            @Override
            public void onADEnd(ADFacade adFacade) {
                end.accept(adFacade);
            }

            @Override
            public void onADClosed(ADFacade adFacade) {
                closed.accept(adFacade);
            }

            @Override
            public void onADError(ADFacade adFacade, Exception exception) {
                error.accept(adFacade, exception);
            }
        });
    }

    /**
     * Never null: without a listener the events are dropped.
     */
    @NonNull
    public ADListener getAdListener() {
        // Returns a fresh empty adapter each time, so events sent before a listener is set are
        // simply lost.
        return adListener != null ? adListener : new ADListener.ADAdapterListener();
    }

    public void showAD(Activity activity) {
        if (strategy == null) {
            // DefaultStrategy is created on first use and kept, so later calls reuse it along with
            // its current facade.
            strategy = new DefaultStrategy();
        }
        // The weak reference lets the screen be collected while an ad is still loading; the
        // strategy can test it with checkActivityReference.
        strategy.startLoadAD(new WeakReference<>(activity), this);
    }

    /**
     * Closes the facade shown last (a YR ad stops rotating its images).
     */
    public void closeAD() {
        // Does nothing before showAD has run or before the strategy has chosen a facade.
        if (strategy != null && strategy.getCurrentADFacade() != null) {
            strategy.getCurrentADFacade().closeAD();
        }
    }
}
