/*
 * Pairs a book id with an end time, either read by Gson from "novel_id" and "ended_at" or built
 * directly.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RushedInfo implements Serializable {
    @SerializedName("novel_id")
    private String bookId;
    @SerializedName("ended_at")
    private long endTime;

    /**
     * Leaves the id null and the time 0 so that Gson can fill the fields.
     */
    public RushedInfo() {
    }

    public RushedInfo(String bookId, long endTime) {
        this.bookId = bookId;
        this.endTime = endTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
