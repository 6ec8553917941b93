/*
 * Inherits every static helper of ScreenUtils; the private constructor forbids creating instances.
 */
package com.coder.mario.android.utils;

/**
 * Another name for {@link ScreenUtils}.
 */
public class DensityUtils extends ScreenUtils {

    private DensityUtils() {
    }
}
