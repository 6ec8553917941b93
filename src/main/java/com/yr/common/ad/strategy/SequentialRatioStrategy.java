/*
 * Cycles through ad sources in a fixed weighted order. A counter stored in the
 * ad_shared_preference file under positionKey goes up by one per call and selects the source whose
 * weight range contains it, wrapping to 0 once it passes the total weight. The counter is saved
 * before loading begins. On no ad or an error, sources with a positive order are tried in
 * ascending order, and only the last failure reaches the presenter.
 */
package com.yr.common.ad.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADStrategy;
import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顺序轮询权重策略: 广告加载按照广告权重顺序轮询.
 * <li>1. 如果广告位加载失败，则按顺序加载下一个广告，直接直到加载成功或所有广告加载失败为止.
 */
public class SequentialRatioStrategy extends ADStrategy {

    private final String positionKey;

    public SequentialRatioStrategy() {
        this("default_key");
    }

    public SequentialRatioStrategy(@Nullable String positionKey) {
        // A null or empty key becomes default_key; this counter lives in a different preferences
        // file from RandomCycleRatioStrategy, so the two keep separate state.
        this.positionKey = TextUtils.isEmpty(positionKey) ? "default_key" : positionKey;
    }

    @Override
    public void startLoadAD(@NonNull final WeakReference<Activity> activityWeakReference, @NonNull final ADPresenter presenter) {
        if (presenter.getADInfoList().isEmpty() || !checkActivityReference(activityWeakReference)) {
            return;
        }
        Activity activity = activityWeakReference.get();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ad_shared_preference", Context.MODE_PRIVATE);
        final List<ADFacade> adFacadeList = new ArrayList<>(presenter.getADInfoList());

        // 补充源，供加载失败时使用
        final List<ADFacade> supplyADList = new ArrayList<>();
        // Only sources with an order above 0 join the fallback list; when there are none, the
        // first failure goes straight to the presenter.
        for (ADFacade adFacade : adFacadeList) {
            if (adFacade.getOrder() > 0) {
                supplyADList.add(adFacade);
            }
        }
        // 升序
        Collections.sort(supplyADList, (o1, o2) -> o1.getOrder() - o2.getOrder());

        // 读取次序
        int randomRange = sharedPreferences.getInt(positionKey, -1) + 1;

        // 根据次序所在的权重范围获取 adFacade
        int startWeight = 0;
        int randomIndex = -1;
        // Example: weights 2 and 1 give the ranges 0 to 1 and 2. With nothing stored, the counter
        // starts at 0, and successive calls select the first, the first, then the second source.
        for (int i = 0; i < adFacadeList.size(); i++) {
            ADFacade adFacade = adFacadeList.get(i);
            if (randomRange >= startWeight && randomRange < startWeight + adFacade.getWeight()) {
                randomIndex = i;
                break;
            }
            startWeight += adFacade.getWeight();
        }

        // A counter at or past the total weight matches no range, so it wraps to 0 and the first
        // source; with weights 2 and 1, counter 3 becomes 0 and the cycle repeats.
        if (randomIndex < 0) {
            randomIndex = 0;
            randomRange = 0;
        }

        // 存次序
        sharedPreferences.edit().putInt(positionKey, randomRange).apply();

        // The counter was already saved before the activity check below, so a call that loads
        // nothing still moves the cycle forward.
        ADFacade adFacade = adFacadeList.get(randomIndex);

        setCurrentADFacade(adFacade);

        if (!checkActivityReference(activityWeakReference)) {
            return;
        }

        adFacade.setStatus(1);
        adFacade.loadAD(activityWeakReference.get(), new ADListener() {

            // Starts at -1 so the first failure tries supplyADList index 0, whichever source the
            // counter chose.
            private int index = -1;

            @Override
            public void onADLoaded(ADFacade loadedADFacade) {
                loadedADFacade.setStatus(2);
                presenter.getAdListener().onADLoaded(loadedADFacade);
            }

            @Override
            public void onNoAD(ADFacade noADFacade, Exception exception) {
                noADFacade.setStatus(2);
                // With two fallback sources, failures move index to 0 and then 1, and the next
                // failure is reported to the presenter.
                if (index < supplyADList.size() - 1) {
                    index++;
                    ADFacade nextADFacade = supplyADList.get(index);
                    setCurrentADFacade(nextADFacade);
                    if (checkActivityReference(activityWeakReference) && nextADFacade.getStatus() != 1) {
                        nextADFacade.setStatus(1);
                        nextADFacade.loadAD(activityWeakReference.get(), this);
                    }
                } else {
                    presenter.getAdListener().onNoAD(noADFacade, exception);
                }
            }

            @Override
            public void onADClosed(ADFacade loadedADFacade) {
                loadedADFacade.setStatus(2);
                presenter.getAdListener().onADClosed(loadedADFacade);
            }

            @Override
            public void onADEnd(ADFacade loadedADFacade) {

            }

            @Override
            public void onADError(ADFacade errorADFacade, Exception exception) {
                errorADFacade.setStatus(2);
                if (index < supplyADList.size() - 1) {
                    index++;
                    ADFacade nextADFacade = supplyADList.get(index);
                    setCurrentADFacade(nextADFacade);
                    if (checkActivityReference(activityWeakReference) && nextADFacade.getStatus() != 1) {
                        nextADFacade.setStatus(1);
                        nextADFacade.loadAD(activityWeakReference.get(), this);
                    }
                } else {
                    presenter.getAdListener().onADError(errorADFacade, exception);
                }
            }
        });
    }

}
