/*
 * Picks the first ad source at random, with each source's chance in proportion to its weight, and
 * loads it. The draw is independent on every call, so the same source can come up again and again.
 * If that source reports no ad or an error, the listener walks the full source list from its first
 * entry, and only the last failure reaches the presenter.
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
import java.util.Random;

/**
 * 完全随机权重策略: 广告加载按照广告权重随机开始加载，没有广告失败时按顺序依次加载下一个。
 * <li>1. 完全随机，两次展示可能是同一个广告位，概率根据权重决定。</>
 * <li>2. 如果广告位加载失败，则按顺序加载下一个广告，直接直到加载成功或所有广告加载失败为止。</>
 *
 * @see ADPresenter#getADInfoList()
 */
public class RandomRatioStrategy extends ADStrategy {

    /**
     * Seeded with the current time when the strategy is built, so each instance draws its own
     * sequence.
     */
    private Random random;

    public RandomRatioStrategy() {
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public void startLoadAD(@NonNull final WeakReference<Activity> activityWeakReference, @NonNull final ADPresenter presenter) {
        if (presenter.getADInfoList().isEmpty() || !checkActivityReference(activityWeakReference)) {
            return;
        }
        final List<ADFacade> adFacadeList = new ArrayList<>(presenter.getADInfoList());

        // 计算总权重
        int totalWeight = 0;
        for (ADFacade adFacade : adFacadeList) {
            totalWeight += adFacade.getWeight();
        }

        // 随机获取 totalWeight 的范围值
        int randomRange = Math.abs(random.nextInt(totalWeight <= 0 ? 1 : totalWeight));

        // 根据 randomRange 的权重范围获取随机的 adFacade
        int startWeight = 0;
        // Defaults to 0, so when no range matches the first source is used. This happens when all
        // weights are 0: the bound is clamped to 1 and the draw is 0.
        int randomIndex = 0;
        // Each source owns the range from startWeight up to, but not including, startWeight plus
        // its weight. With weights 3 and 1 the total is 4, draws 0 to 2 pick index 0, and draw 3
        // picks index 1.
        for (int i = 0; i < adFacadeList.size(); i++) {
            ADFacade adFacade = adFacadeList.get(i);
            if (randomRange >= startWeight && randomRange < startWeight + adFacade.getWeight()) {
                randomIndex = i;
                break;
            }
            startWeight += adFacade.getWeight();
        }

        ADFacade adFacade = adFacadeList.get(randomIndex);

        setCurrentADFacade(adFacade);

        // The chosen source is recorded as current even if the activity is gone and nothing loads.
        if (!checkActivityReference(activityWeakReference)) {
            return;
        }

        adFacade.setStatus(1);
        adFacade.loadAD(activityWeakReference.get(), new ADListener() {

            // Starts at -1 so the first failure tries list index 0, which can be the source that
            // was just drawn.
            private int index = -1;

            @Override
            public void onADLoaded(ADFacade loadedADFacade) {
                loadedADFacade.setStatus(2);
                presenter.getAdListener().onADLoaded(loadedADFacade);
            }

            @Override
            public void onNoAD(ADFacade noADFacade, Exception exception) {
                noADFacade.setStatus(2);
                // The presenter hears of a failure only when no source is left to try.
                if (index < adFacadeList.size() - 1) {
                    index++;
                    ADFacade nextADFacade = adFacadeList.get(index);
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
                // Follows the same chain as onNoAD but reports the final failure through
                // onADError.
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
        });
    }
}
