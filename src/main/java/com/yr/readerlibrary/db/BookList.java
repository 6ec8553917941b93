/*
 * Plain data holder for one book entry, filled either all at once by the five-argument constructor
 * or field by field through the setters.
 */
package com.yr.readerlibrary.db;

/**
 * A book file to open: its path, shown name and the character offset to start at.
 */
public class BookList {
    private int id;
    private String bookname;
    private String bookpath;
    private long begin;
    private String charset;

    /**
     * Leaves the three strings null and begin at 0.
     */
    public BookList() {
    }

    /**
     * Stores all five values as given, with no checks.
     */
    public BookList(int id, String bookname, String bookpath, long begin, String charset) {
        this.id = id;
        this.bookname = bookname;
        this.bookpath = bookpath;
        this.begin = begin;
        this.charset = charset;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }
}
