/*
 * Checks the preference helpers: the same key written once reads back the same through each read
 * method. It also covers bookmarks stored per book id, and the audit switch that loading the
 * common config writes.
 */
package com.yr.cdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yr.cdread.bean.BookMark;
import com.yr.cdread.navigation.ReadPrefs;
import com.yr.cdread.utils.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextPrefsTest {

    @Test
    public void storedSexTypeIsReadUnderEveryName() {
        // 0 = not chosen yet: the splash opens the sex picker
        assertEquals(0, AppContext.getInt("sp_key_sex_type", 0));
        // Written once through saveInt. The three reads below must all see this value.
        AppContext.saveInt("sp_key_sex_type", 2);
        assertEquals(2, AppContext.getInt("sp_key_sex_type", 0));
        assertEquals(2, AppContext.getInt2("sp_key_sex_type", 0));
        assertEquals(2, AppContext.getPrefInt("sp_key_sex_type", 0));
    }

    @Test
    public void onceOnlyFlagsStaySetUnderEveryName() {
        assertFalse(AppContext.getBoolean2("loadCollection", false));
        AppContext.saveBoolean("loadCollection", true);
        assertTrue(AppContext.getBoolean("loadCollection", false));
        assertTrue(AppContext.getBoolean2("loadCollection", false));

        AppContext.saveString("cdread_audit_switch_key", "10");
        assertEquals("10", AppContext.getString2("cdread_audit_switch_key", ""));
        assertEquals("10", AppContext.getPrefString("cdread_audit_switch_key", ""));
        assertEquals("10", AppContext.readString("cdread_audit_switch_key", ""));
    }

    @Test
    public void bookmarksAreKeptAsObjectsAndRemoved() {
        ReadPrefs prefs = ReadPrefs.getInstance();
        BookMark mark = new BookMark();
        mark.chapter = 3;
        mark.startPos = 120;
        // The first add of a mark returns true.
        assertTrue(prefs.addBookMark("42", mark));
        // read back from the stored copy: the same chapter and start is a duplicate
        assertFalse(prefs.addBookMark("42", mark));
        assertEquals(1, prefs.getBookMarks("42").size());
        // After clearing, getBookMarks returns null rather than an empty list.
        prefs.clearBookMarks("42");
        assertNull(prefs.getBookMarks("42"));
    }

    @Test
    public void commonConfigSavesTheAuditSwitchTheSplashReads() throws Exception {
        TestBackend.get();
        AppContext app = AppContext.getInstance();
        app.loadCommonConfig();
        // The expected value is the version code with "0" appended, e.g. version code 12 gives
        // "120".
        String expected = PackageUtils.getVersionCode(app) + "0"; // the stand-in's is_examine is 0
        // loadCommonConfig answers asynchronously. The loop polls up to 100 times, 50 ms apart
        // (about 5 s), and the assertion below reports a timeout.
        for (int i = 0; i < 100 && !expected.equals(AppContext.getString("cdread_audit_switch_key", "")); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, AppContext.getString("cdread_audit_switch_key", ""));
        assertNotNull(app.getCommonConfig());
    }
}
