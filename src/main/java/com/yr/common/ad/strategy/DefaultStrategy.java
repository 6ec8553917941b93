/*
 * Loads the presenter's ad sources strictly in list order, moving to the next source whenever the
 * current one reports no ad or an error. startLoadAD copies the list and starts the first source
 * with one listener, and that listener is reused for every later source, so the chain moves
 * forward through the shared index field. Success and close are passed to the presenter at once,
 * but a failure is passed on only when it comes from the last source.
 */
package com.yr.common.ad.strategy;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADStrategy;
import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单策略: 按顺序加载广告，加载失败时依次加载下一个
 */
public class DefaultStrategy extends ADStrategy {

    /**
     * Index into the copied list of the source now loading; a new startLoadAD resets it to 0 even
     * while an earlier chain is still running.
     */
    private int index;

    @Override
    public void startLoadAD(@NonNull final WeakReference<Activity> activityWeakReference,
                            @NonNull final ADPresenter presenter) {
        index = 0;
        if (presenter.getADInfoList().isEmpty() || !checkActivityReference(activityWeakReference)) {
            return;
        }

        final List<ADFacade> adFacadeList = new ArrayList<>(presenter.getADInfoList());
        ADListener adRealListener = new ADListener() {
            @Override
            public void onADLoaded(ADFacade loadedADFacade) {
                // Each callback except the empty onADEnd sets status 2 on the reporting source;
                // status 1 is set just before each loadAD.
                loadedADFacade.setStatus(2);
                presenter.getAdListener().onADLoaded(loadedADFacade);
            }

            @Override
            public void onNoAD(ADFacade noADFacade, Exception exception) {
                noADFacade.setStatus(2);
                // With three sources, failures at index 0 and 1 move on to index 1 and 2, and a
                // failure at index 2 is passed to the presenter.
                if (index < adFacadeList.size() - 1) {
                    index++;
                    ADFacade nextADFacade = adFacadeList.get(index);
                    setCurrentADFacade(nextADFacade);
                    if (checkActivityReference(activityWeakReference) && nextADFacade.getStatus() != 1) {
                        nextADFacade.setStatus(1);
                        // Passing this same listener keeps the next source's callbacks on the same
                        // index and chain.
                        nextADFacade.loadAD(activityWeakReference.get(), this);
                    }
                } else {
                    presenter.getAdListener().onNoAD(noADFacade, exception);
                }
            }

            @Override
            public void onADEnd(ADFacade loadedADFacade) {

            }

            @Override
            public void onADClosed(ADFacade loadedADFacade) {
                loadedADFacade.setStatus(2);
                presenter.getAdListener().onADClosed(loadedADFacade);
            }

            @Override
            public void onADError(ADFacade errorADFacade, Exception exception) {
                errorADFacade.setStatus(2);
                if (index < adFacadeList.size() - 1) {
                    index++;
                    ADFacade nextADFacade = adFacadeList.get(index);
                    setCurrentADFacade(nextADFacade);
                    if (checkActivityReference(activityWeakReference) && nextADFacade.getStatus() != 1) {
                        nextADFacade.setStatus(1);
                        nextADFacade.loadAD(activityWeakReference.get(), this);
                    }
                } else {
                    presenter.getAdListener().onADError(errorADFacade, exception);
                }
            }
        };

        // 获取第一个源启动加载
        ADFacade adFacade = adFacadeList.get(index);
        setCurrentADFacade(adFacade);
        if (!checkActivityReference(activityWeakReference)) {
            return;
        }
        adFacade.setStatus(1);
        adFacade.loadAD(activityWeakReference.get(), adRealListener);
    }

}
