/*
 * Read-only Gson model of an author whose counts stay as server strings and whose works reuse the
 * BookInfo model.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作者信息
 */
public class AuthorInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("word_count")
    private String wordCount;//总字数

    @SerializedName("book_count")
    private String bookCount;//作品数

    /**
     * Gson leaves this null, not empty, when book_list is absent.
     */
    @SerializedName("book_list")
    private List<BookInfo> bookList;//作品

    public String getName() {
        return name;
    }

    public String getWordCount() {
        return wordCount;
    }

    public String getBookCount() {
        return bookCount;
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }
}
