/*
 * Inherits ScreenUtils' static helpers under this name; the private constructor blocks instances.
 */
package com.coder.mario.android.utils;

/**
 * Another name for {@link ScreenUtils}.
 */
public class DisplayUtils extends ScreenUtils {

    private DisplayUtils() {
    }
}
