/*
 * Null-tolerant collection checks that alias classes in other packages inherit.
 */
package com.yr.corelib.util;

import java.util.Collection;

public class CollectionUtils {

    /**
     * Protected so that the aliases can extend this class.
     */
    protected CollectionUtils() {
    }

    /** True when the collection is null or has no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
