/*
 * Holds the book list parsed from the recommendation key. The getter returns null when that key
 * was absent.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

public class CompleteReadResult {
    @SerializedName("recommendation")
    List<BookInfo> recommendBook;

    public List<BookInfo> getRecommendBook() {
        return recommendBook;
    }

    public void setRecommendBook(List<BookInfo> recommendBook) {
        this.recommendBook = recommendBook;
    }
}
