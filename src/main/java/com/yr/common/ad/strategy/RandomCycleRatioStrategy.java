/*
 * Picks one ad source per call by drawing, without replacement, from a bag of source types in
 * which each type appears as many times as its weight. The bag left after the draw is stored as a
 * comma-separated list in SharedPreferences under positionKey, so draws carry on across calls and
 * app restarts until the bag is empty and a new round refills it. The drawn source is loaded
 * first. On no ad or an error, sources with a positive order are tried in ascending order before
 * the presenter hears of the failure.
 */
package com.yr.common.ad.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADStrategy;
import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 随机轮询权重策略: 广告加载按照广告权重随机轮询一轮不重复.
 * <li>1. 如果广告位加载失败，则按顺序加载下一个广告，直接直到加载成功或所有广告加载失败为止.
 */
public class RandomCycleRatioStrategy extends ADStrategy {

    private static final String SP_STRATEGY_NAME = "random_cycle_ratio_strategy";

    /**
     * Key used when no key or an empty one is given; ADStrategyFactory passes it for requests that
     * have no key.
     */
    public static final String DEFAULT_KEY = "default_key";

    private final String positionKey;

    public RandomCycleRatioStrategy() {
        this(DEFAULT_KEY);
    }

    public RandomCycleRatioStrategy(@Nullable String positionKey) {
        this.positionKey = TextUtils.isEmpty(positionKey) ? DEFAULT_KEY : positionKey;
    }

    @Override
    public void startLoadAD(@NonNull final WeakReference<Activity> activityWeakReference, @NonNull final ADPresenter presenter) {
        if (presenter.getADInfoList().isEmpty() || !checkActivityReference(activityWeakReference)) {
            return;
        }
        SharedPreferences preferences = activityWeakReference.get().getSharedPreferences(SP_STRATEGY_NAME, Context.MODE_PRIVATE);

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

        // 读广告标识
        String typeResult = preferences.getString(positionKey, "");
        Log.e("COMMON_AD", "random cycle start: read remain type list - " + typeResult);
        List<Integer> remainTypes = new LinkedList<>();
        if (!TextUtils.isEmpty(typeResult)) {
            String[] types = typeResult.split(",");
            if (types.length > 0) {
                for (String type : types) {
                    // Tokens that are not all digits, such as -1, are dropped when the stored list
                    // is parsed.
                    if (TextUtils.isDigitsOnly(type)) {
                        remainTypes.add(Integer.parseInt(type));
                    }
                }
            }
        }

        // 新的一轮
        if (remainTypes.isEmpty()) {
            // Example: types 1 and 2 with weights 2 and 1 build the bag 1,1,2, and a source with
            // weight 0 or below adds nothing.
            for (ADFacade adFacade : adFacadeList) {
                for (int i = 0; i < adFacade.getWeight(); i++) {
                    remainTypes.add(adFacade.getType());
                }
            }
        }

        // Reached only when every weight is 0 or below; the presenter then gets onNoAD with a null
        // source.
        if (remainTypes.isEmpty()) {
            presenter.getAdListener().onNoAD(null, new RuntimeException("no ad remain, please connect developer"));
            return;
        }

        // 打乱
        Collections.shuffle(remainTypes);

        // 选择
        final int type = remainTypes.remove(0);
        // Shuffling and then taking the head draws evenly from the bag: with 1,1,2 the first pick
        // is 1 two times in three, and the next two calls take what remains.
        Log.e("COMMON_AD", "random cycle start: select type - " + type);
        ADFacade adFacade = null;
        for (ADFacade af : adFacadeList) {
            if (af.getType() == type) {
                adFacade = af;
                break;
            }
        }

        // 安全获取
        if (adFacade == null) {
            // A stored type that matches no source in the current list falls back to the first
            // source.
            adFacade = adFacadeList.get(0);
        }

        Log.e("COMMON_AD", "random cycle start: select ad - " + adFacade);

        setCurrentADFacade(adFacade);

        if (checkActivityReference(activityWeakReference)) {
            adFacade.setStatus(1);
            adFacade.loadAD(activityWeakReference.get(), new ADListener() {

                // Starts at -1 so the first failure tries supplyADList index 0; the fallback walks
                // that list from its start no matter which source was drawn.
                private int index = -1;

                @Override
                public void onADLoaded(ADFacade loadedADFacade) {
                    loadedADFacade.setStatus(2);
                    presenter.getAdListener().onADLoaded(loadedADFacade);
                }

                @Override
                public void onNoAD(ADFacade noADFacade, Exception exception) {
                    noADFacade.setStatus(2);
                    // Example: with two fallback sources, failures move index to 0 and then 1, and
                    // a third failure is reported.
                    if (index < supplyADList.size() - 1) {
                        Log.e("COMMON_AD", "random cycle exception: " + "onNoAD " + exception);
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
                        Log.e("COMMON_AD", "random cycle exception: " + "onADError " + exception);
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

        // 写广告标识
        StringBuilder builder = new StringBuilder();
        // The bag is saved even when no load started because the activity was gone, so the draw is
        // used up either way. An empty bag is saved as an empty string, which the next call reads
        // as the start of a new round.
        for (Iterator<Integer> iterator = remainTypes.iterator(); iterator.hasNext(); ) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(',');
            }
        }

        Log.e("COMMON_AD", "random cycle: write remain type list - " + builder.toString());

        // apply writes to disk in the background, but the next call already reads the updated
        // value from the in-memory preferences.
        preferences.edit().putString(positionKey, builder.toString()).apply();
    }

}
