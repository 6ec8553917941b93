/*
 * String helpers that accept null.
 */
package com.yr.cdread.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * The part of s from start to end, with both clamped into the string, so a tail such as
     * (len - 5, len) also works on a shorter string.
     */
    public static String substring(int start, int end, String s) {
        if (s == null) {
            return "";
        }
        // end is clamped first and start is then capped at it, so start > end gives "" instead of
        // throwing. For example, "ABC" with (-2, 3) gives "ABC", and with (5, 2) gives "".
        int to = Math.max(0, Math.min(end, s.length()));
        int from = Math.max(0, Math.min(start, to));
        return s.substring(from, to);
    }
}
