/*
 * Checks ADPresenter against real views under Robolectric. Each test builds a root layout holding
 * the placeholder views an ad type fills, registers ADFacade sources with the presenter, calls
 * showAD once and then inspects both the listener events and the views. The first test covers
 * falling through sources that produce no ad; the second covers the text views a reader-position
 * TT ad writes into.
 */
package com.yr.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADPresenterTest {

    /**
     * Set up as the exit dialog does: a source of a type no facade knows and a TT source without a
     * place answer no ad, and the presenter falls through to the GDT source that shows.
     */
    @Test
    public void fallsThroughSourcesWithoutAdToTheOneThatLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout gdtLayout = new FrameLayout(activity);
        gdtLayout.setId(R.id.layout_gdt);
        // The GDT container starts at 0×0, so the width of 300 asserted later must have been
        // applied by the ad that loaded.
        root.addView(gdtLayout, new ViewGroup.LayoutParams(0, 0));
        activity.setContentView(root);

        ADPresenter presenter = new ADPresenter(activity);
        presenter.setStrategy(ADStrategyFactory.create(1, "exit"));
        // Type 0 is the source the test expects no facade to handle.
        presenter.addADConfigInfo(exitSource(root, 0, "7"));
        // A TT source with an empty pid, which the test expects to answer no ad.
        presenter.addADConfigInfo(exitSource(root, ADType.TT.type, ""));
        ADFacade shown = exitSource(root, ADType.GDT.type, "8");
        presenter.addADConfigInfo(shown);
        List<Object> events = new ArrayList<>();
        // All five callbacks append to one list, and the two-argument ones record only their
        // second argument. A single recorded event therefore shows that the two failing sources
        // reported nothing to the screen.
        presenter.setADListener(events::add, (facade, e) -> events.add(e), (facade, e) -> events.add(e),
                events::add, events::add);

        presenter.showAD(activity);

        assertEquals(1, events.size());
        assertSame(shown, events.get(0));
        // The GDT ad placed exactly one view into its container and sized it to the source's
        // width.
        assertEquals(1, gdtLayout.getChildCount());
        assertEquals(300, gdtLayout.getLayoutParams().width);
    }

    /** A TT ad at the reader shows its title and its description each in its own view. */
    @Test
    public void readerAdShowsTitleAndDescriptionInTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout ttLayout = new FrameLayout(activity);
        ttLayout.setId(R.id.layout_tt);
        root.addView(ttLayout);
        int[] ids = {R.id.tv_tt_ad_title, R.id.tv_tt_ad_desc, R.id.iv_ad_show, R.id.iv_tt_logo};
        for (int i = 0; i < ids.length; i++) {
            // The first two ids, title and description, get TextViews; the image and logo ids get
            // ImageViews.
            View view = i < 2 ? new TextView(activity) : new ImageView(activity);
            view.setId(ids[i]);
            ttLayout.addView(view);
        }
        activity.setContentView(root);

        ADPresenter presenter = new ADPresenter(activity);
        // A single TT source at the reader-chapter position, 600×300, so no strategy or fallback
        // is involved.
        presenter.addADConfigInfo(new ADFacade.Builder().setPosition(ADPosition.READER_CHAPTER.position)
                .setRootView(root).setAppName("app").setAid("1").setPid("9").setType(ADType.TT.type)
                .setWidth(600).setHeight(300).setWeight(1).build());
        presenter.showAD(activity);

        // The expected strings are what the TT ad under test supplies; each must land in its own
        // view rather than both in one.
        assertEquals("AD", ((TextView) root.findViewById(R.id.tv_tt_ad_title)).getText().toString());
        assertEquals("Placeholder ad", ((TextView) root.findViewById(R.id.tv_tt_ad_desc)).getText().toString());
    }

    /**
     * Every exit source shares the root, app name, aid "1", a 300×168 size and weight 1; only type
     * and pid vary.
     */
    private static ADFacade exitSource(ViewGroup root, int type, String pid) {
        return new ADFacade.Builder().setPosition(ADPosition.MAIN_EXIT.position).setRootView(root)
                .setAppName("app").setAid("1").setPid(pid).setType(type)
                .setWidth(300).setHeight(168).setWeight(1).build();
    }
}
