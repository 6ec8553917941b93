/*
 * Mutable page record with no validation; the long-returning getters widen the same int fields.
 */
package com.yr.readerlibrary.util;

import java.util.List;

/**
 * One shown page: its first and last character offsets in the chapter text and its lines.
 * getStartPos / getEndPos are the reader's names for getStart / getEnd.
 */
public class PagePosition {
    private int start;
    private int end;
    /**
     * setLines keeps the list it is given, so later changes to that list show up here.
     */
    private List<String> lines;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public long getStartPos() {
        return start;
    }

    public long getEndPos() {
        return end;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }
}
