/*
 * Drops the shelf database helper singleton by reflection, so that the next use builds a helper
 * for the current test's application.
 */
package com.yr.cdread;

import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;

import java.lang.reflect.Field;

/**
 * Each Robolectric test has its own application and database, while the shelf helper singleton
 * keeps the session of the application it first saw: tests that use it let it go first.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void forgetShelfHelper() {
        try {
            Field helper = BookInfoDatabaseHelper.class.getDeclaredField("sBookInfoDatabaseHelper");
            helper.setAccessible(true);
            // Sets the static field to null. A static field takes no receiver, so the first
            // argument is null.
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
