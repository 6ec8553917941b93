/*
 * Numeric codes, 1 to 6, for the screens that show ads; the codes, not the ordinals, key the
 * facade creators.
 */
package com.yr.common.ad;

/**
 * Ad positions; {@link #position} is the key the facades register their creators under.
 */
public enum ADPosition {
    SPLASH(1),
    BOOK_DETAIL(2),
    READER_CHAPTER(3),
    READER_PAGE(4),
    MAIN_EXIT(5),
    WEB_EXIT(6);

    public final int position;

    ADPosition(int position) {
        this.position = position;
    }
}
