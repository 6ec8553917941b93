/*
 * Holds the two book lists parsed from the first-open response: the bookshelf key fills
 * shelfBookList and guide fills guideBookList. The getters return the fields unchanged, so either
 * list is null when its key is missing.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

/**
 * 首次打开App数据
 *
 */
public class FirstOpenResult {
    @SerializedName("bookshelf")
    private List<BookInfo> shelfBookList;
    @SerializedName("guide")
    private List<BookInfo> guideBookList;

    public List<BookInfo> getShelfBookList() {
        return shelfBookList;
    }

    public void setShelfBookList(List<BookInfo> shelfBookList) {
        this.shelfBookList = shelfBookList;
    }

    public List<BookInfo> getGuideBookList() {
        return guideBookList;
    }

    public void setGuideBookList(List<BookInfo> guideBookList) {
        this.guideBookList = guideBookList;
    }
}
