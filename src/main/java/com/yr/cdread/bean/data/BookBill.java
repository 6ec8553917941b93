/*
 * Serializable Gson model of a book list; the id and counts are ints, so absent values read as 0.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 书单
 */
public class BookBill implements Serializable {

    @SerializedName("position_id")
    private int positionId;//书单id

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    /**
     * Null rather than empty when covers is absent.
     */
    @SerializedName("covers")
    private List<String> covers;//封面

    @SerializedName("book_count")
    private int bookCount;//书籍数量

    @SerializedName("collect_count")
    private int collectCount;//收藏数

    public int getPositionId() {
        return positionId;
    }

    /**
     * positionId and title can be set after creation; the other fields come only from JSON.
     */
    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getCovers() {
        return covers;
    }

    public int getBookCount() {
        return bookCount;
    }

    public int getCollectCount() {
        return collectCount;
    }
}
