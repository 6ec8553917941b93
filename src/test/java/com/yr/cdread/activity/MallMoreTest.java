/*
 * Checks where the "more" button under each plate on the mall's first page leads. openMain builds
 * MainActivity with a fixed sex type and collection flag and gives its loads time to run. mallPage
 * lays out the first page tall enough that every plate has views. more finds a plate by its title
 * text, taps its "more" button and returns the intent the main activity started. listed builds the
 * FragmentContainerActivity from that intent and gathers every text on its screen. openMain is
 * also shared with SearchActivityTest.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LaunchFlowTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.fragment.BookMallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MallMoreTest {

    /**
     * On the mall's first page, a book plate's "more" lists that position's books and the bill
     * plate's "more" lists the bills, each in the fragment container.
     */
    @Test
    public void plateMoreOpensItsList() {
        MainActivity main = openMain();
        View page = mallPage(main);

        assertTrue(listed(main, page, "主编力荐", "action.book.position").contains("山海灯"));
        assertTrue(listed(main, page, "精选书单", "action.bill.position").contains("江湖与远方"));
    }

    /** 完本精选's "more" opens the book library. */
    @Test
    public void finishedPlateMoreOpensTheLibrary() {
        MainActivity main = openMain();
        assertEquals(BookLibraryActivity.class.getName(), more(main, mallPage(main), "完本精选").getComponent().getClassName());
    }

    /** The 限时免费 plate shows a "more" that opens the limit-free screen. */
    @Test
    public void freePlateMoreOpensTheLimitFreeScreen() {
        MainActivity main = openMain();
        assertEquals(LimitBookActivity.class.getName(), more(main, mallPage(main), "限时免费").getComponent().getClassName());
    }

    /**
     * The preferences are written before the activity is built, so the mall is set up with them
     * from its first load.
     */
    static MainActivity openMain() {
        TestBackend.get();
        TestDatabase.forgetShelfHelper();
        // Frame callbacks stay paused for the rest of the test that calls this.
        ShadowChoreographer.setPaused(true);
        AppContext.saveInt("sp_key_sex_type", 1);
        AppContext.saveBoolean("loadCollection", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This gives the loads started by setup time to run, through LaunchFlowTest.run, before
        // any fragment is looked up.
        run(3000);
        return main;
    }

    /** The mall's first page, laid out tall enough for every plate. */
    private static View mallPage(MainActivity main) {
        BookMallFragment mall = MainActivityTest.fragment(main, BookMallFragment.class);
        // The first fragment the mall's child manager lists is taken as the first page.
        View page = mall.getChildFragmentManager().getFragments().get(0).getView();
        // The page is measured and laid out at the same 1080 by 20000 bounds. With a height this
        // large, plates far down the page still get views that can report isShown.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 20000);
        return page;
    }

    /** Taps the shown "more" of the plate titled so, and returns the start it makes. */
    private static Intent more(MainActivity main, View page, String title) {
        List<View> plates = new ArrayList<>();
        byId(page, R.id.group_name_view, plates);
        for (View name : plates) {
            // contentEquals compares the TextView's CharSequence directly, so styled text need not
            // be converted first. Every plate with this title is tapped. If none matches, nothing
            // is tapped and the result is whatever was started earlier, or null.
            if (title.contentEquals(((TextView) name).getText())) {
                // The button is looked up two levels above the title view, inside that plate's own
                // container.
                View more = ((View) name.getParent().getParent()).findViewById(R.id.tv_bottom_btn);
                // The plate's title is used as the assertion message, so a failure names the
                // plate.
                assertTrue(title, more.isShown());
                more.performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the "more" of the plate titled so, and returns the texts of the list it opens. */
    private static List<String> listed(MainActivity main, View page, String title, String action) {
        Intent intent = more(main, page, title);
        assertEquals(action, intent.getAction());
        // The list screen is built from the very intent the tap produced, so it receives the same
        // action and extras.
        FragmentContainerActivity list = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        run(1500);
        List<View> views = new ArrayList<>();
        // Searching for NO_ID collects every view in the decor tree, so the texts of all TextViews
        // are gathered.
        byId(list.getWindow().getDecorView(), View.NO_ID, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Walks the tree depth first, parent before children. An id of NO_ID matches every view rather
     * than only views that have no id.
     */
    private static void byId(View view, int id, List<View> out) {
        if (id == View.NO_ID || view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
