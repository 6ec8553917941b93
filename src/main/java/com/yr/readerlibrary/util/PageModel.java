package com.yr.readerlibrary.util;

/**
 * The presenter's name for a {@link PagePosition}; it holds the same data.
 */
public class PageModel extends PagePosition {
}
