/*
 * Plain serializable bookmark: start and end positions, text, title and chapter number.
 */
package com.yr.cdread.bean;

import java.io.Serializable;

public class BookMark implements Serializable {
    public int startPos;
    public int endPos;
    public String desc = new String();
    public String title;
    public int chapter;
}
