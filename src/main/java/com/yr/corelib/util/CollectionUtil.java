/*
 * Alias that inherits isEmpty; its private constructor blocks instances and subclasses.
 */
package com.yr.corelib.util;

/**
 * Another name for {@link CollectionUtils}.
 */
public class CollectionUtil extends CollectionUtils {

    private CollectionUtil() {
    }
}
