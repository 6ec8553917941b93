/*
 * A mutable holder for a single int theme value, read and written directly through its public
 * field.
 */
package com.yr.cdread.bean;

public class ReadTheme {
    public int theme;
}
