/*
 * Base for ad loading strategies: subclasses start loading from the presenter's facades and record
 * the facade they chose, which the presenter later closes.
 */
package com.yr.common.ad;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;

/**
 * Picks which of the presenter's facades loads next, and which one to try when it fails.
 */
public abstract class ADStrategy {

    private ADFacade currentADFacade;

    public abstract void startLoadAD(@NonNull WeakReference<Activity> activityWeakReference, @NonNull ADPresenter presenter);

    /**
     * True while the activity is still there and not finishing.
     */
    protected boolean checkActivityReference(WeakReference<Activity> activityWeakReference) {
        // A null reference counts the same as a collected activity.
        Activity activity = activityWeakReference == null ? null : activityWeakReference.get();
        return activity != null && !activity.isFinishing();
    }

    protected void setCurrentADFacade(ADFacade adFacade) {
        // Subclasses must set this for ADPresenter.closeAD to reach the facade.
        this.currentADFacade = adFacade;
    }

    public ADFacade getCurrentADFacade() {
        return currentADFacade;
    }
}
