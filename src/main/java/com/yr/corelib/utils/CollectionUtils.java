/*
 * Alias that inherits isEmpty; its private constructor blocks instances.
 */
package com.yr.corelib.utils;

/**
 * Another name for {@link com.yr.corelib.util.CollectionUtils}.
 */
public class CollectionUtils extends com.yr.corelib.util.CollectionUtils {

    private CollectionUtils() {
    }
}
