/*
 * Checks which ADFacade each ADStrategy makes the presenter load, using stub facades that record
 * their aid in a shared log and answer loaded or no-ad on the spot. The helpers build a fresh
 * presenter on one activity per scenario, and each test asserts on the log after a fixed number of
 * showAD calls. Because the stubs call the listener inside loadAD, every fallback has finished by
 * the time showAD returns.
 */
package com.yr.common.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;
import com.yr.common.ad.strategy.RandomRatioStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Which source each strategy loads, by weight and supply order, as a screen's presenter drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADStrategyTest {

    /**
     * Aids in load order, shared by every stub facade; tests clear it between scenarios because it
     * outlives any one presenter.
     */
    private final List<String> loads = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sequentialRotatesByWeightAndFallsBackByOrder() {
        // Arguments are name, type, weight, supply order and whether an ad loads; A weighs 2 and B
        // weighs 1.
        ADPresenter presenter = presenter(ADStrategyFactory.create(2, "seq"),
                source("A", 1, 2, 0, true), source("B", 2, 1, 0, true));
        showTimes(presenter, 4);
        // Weight 2 gives A two turns, then B one, and the fourth call starts the rotation over at
        // A.
        assertEquals(Arrays.asList("A", "A", "B", "A"), loads);

        // A has no ad: the supply sources (order > 0) follow in ascending order, B (order 0) never.
        loads.clear();
        // A fails; B has order 0; D (order 1) fails; C (order 2) loads.
        presenter = presenter(ADStrategyFactory.create(2, "seq2"), source("A", 1, 1, 0, false),
                source("B", 2, 1, 0, true), source("C", 3, 1, 2, true), source("D", 1, 1, 1, false));
        presenter.showAD(activity);
        // After A fails, D is tried before C because of ascending order, and B is skipped even
        // though it has an ad.
        assertEquals(Arrays.asList("A", "D", "C"), loads);
    }

    @Test
    public void randomCycleGivesEachTypeItsWeightPerRound() {
        ADPresenter presenter = presenter(ADStrategyFactory.create(3, "cycle"),
                source("A", 1, 2, 0, true), source("B", 2, 1, 0, true));
        for (int round = 0; round < 3; round++) {
            loads.clear();
            showTimes(presenter, 3);
            // Order within a round is random, so only the sorted counts are compared: weights 2:1
            // give A twice and B once in each round of three.
            Collections.sort(loads);
            assertEquals(Arrays.asList("A", "A", "B"), loads);
        }
    }

    @Test
    public void randomRatioNeverPicksAWeightlessSource() {
        ADPresenter presenter = presenter(new RandomRatioStrategy(),
                source("A", 1, 0, 0, true), source("B", 2, 3, 0, true));
        showTimes(presenter, 20);
        assertEquals(Collections.nCopies(20, "B"), loads);
    }

    /** A drawn source without an ad falls back down the list; the screen hears only of the one that loads. */
    @Test
    public void randomRatioReportsOnlyTheFallbackThatLoads() {
        ADPresenter presenter = presenter(new RandomRatioStrategy(),
                source("A", 1, 1, 0, false), source("B", 2, 0, 0, true));
        List<Object> heard = new ArrayList<>();
        presenter.setADListener(heard::add, (facade, e) -> heard.add(e), (facade, e) -> heard.add(e),
                heard::add, heard::add);
        presenter.showAD(activity);
        // A is drawn and fails, then the fallback walks the list from the top, loading A a second
        // time before B.
        assertEquals(Arrays.asList("A", "A", "B"), loads);
        assertEquals(1, heard.size());
        // The single event is B's loaded facade; A's failures stay inside the presenter.
        assertEquals("B", ((ADFacade) heard.get(0)).getAid());
    }

    private ADPresenter presenter(ADStrategy strategy, ADFacade... facades) {
        ADPresenter presenter = new ADPresenter(activity);
        presenter.setStrategy(strategy);
        // The list overload registers all sources at once, in the order given, which is the list
        // order fallback follows.
        presenter.addADConfigInfo(Arrays.asList(facades));
        return presenter;
    }

    private void showTimes(ADPresenter presenter, int times) {
        for (int i = 0; i < times; i++) {
            presenter.showAD(activity);
        }
    }

    private ADFacade source(String name, int type, int weight, int order, boolean hasAd) {
        // The aid the stub logs is its name, since the tests compare getAid against names; closeAD
        // has nothing to release.
        ADFacade facade = new ADFacade(name, name, type, weight) {
            @Override
            public void loadAD(Activity activity, ADListener listener) {
                loads.add(getAid());
                if (hasAd) {
                    listener.onADLoaded(this);
                } else {
                    listener.onNoAD(this, new RuntimeException("no ad"));
                }
            }

            @Override
            public void closeAD() {
            }
        };
        // Order is set after construction; in the sequential test, sources left at 0 took no part
        // in the fallback.
        facade.setOrder(order);
        return facade;
    }
}
