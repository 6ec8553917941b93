/*
 * Identifies a chapter for a report by chapter id, novel id, sort order and a source value, all
 * kept as ints under snake_case JSON keys. It can be built complete through the four-argument
 * constructor, or empty and then filled through the setters or by Gson.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportChapterInfo implements Serializable {

    @SerializedName(value = "chapter_id")
    private int chapterId;

    @SerializedName(value = "novel_id")
    private int novelId;

    @SerializedName(value = "sort")
    private int chapterOrder;

    /**
     * The field named from is bound to the JSON key "oid".
     */
    @SerializedName(value = "oid")
    private int from;

    /**
     * The arguments are all ints in the order chapterId, novelId, chapterOrder, from, so swapped
     * arguments compile without error.
     */
    public ReportChapterInfo(int chapterId, int novelId, int chapterOrder, int from) {
        this.chapterId = chapterId;
        this.novelId = novelId;
        this.chapterOrder = chapterOrder;
        this.from = from;
    }

    /**
     * Leaves every field at 0 until the setters or deserialization fill them.
     */
    public ReportChapterInfo() {
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getNovelId() {
        return novelId;
    }

    public void setNovelId(int novelId) {
        this.novelId = novelId;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
