/*
 * Reuses all of ScreenUtils' static helpers; the private constructor stops anyone creating an
 * instance.
 */
package com.coder.mario.android.utils;

/**
 * Another name for {@link ScreenUtils}.
 */
public class SizeUtils extends ScreenUtils {

    private SizeUtils() {
    }
}
