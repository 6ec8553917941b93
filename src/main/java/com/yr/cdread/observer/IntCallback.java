/*
 * ReaderMorePopWindow uses it to pass the index, 0 to 2, of the picked menu item.
 */
package com.yr.cdread.observer;

/**
 * Callback with one int, such as the index of a clicked chapter.
 */
public interface IntCallback {

    void onResult(int value);
}
