/*
 * Holds a book detail response: the book itself, a recommended list, the books under author_novels
 * and the bills under booklist_data. Getters return fields as parsed, so any of them may be null.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

public class NovelInfoResult {
    /**
     * info and recommend have no SerializedName, so under Gson's default naming they bind to JSON
     * keys that match the field names.
     */
    private BookInfo info;
    private List<BookInfo> recommend;
    @SerializedName("author_novels")
    private List<BookInfo> authorNovels;
    @SerializedName("booklist_data")
    private List<BookBill> bookBillList;

    public BookInfo getInfo() {
        return info;
    }

    public void setInfo(BookInfo info) {
        this.info = info;
    }

    public List<BookInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<BookInfo> recommend) {
        this.recommend = recommend;
    }

    public List<BookInfo> getAuthorNovels() {
        return authorNovels;
    }

    public void setAuthorNovels(List<BookInfo> authorNovels) {
        this.authorNovels = authorNovels;
    }

    public List<BookBill> getBookBillList() {
        return bookBillList;
    }

    public void setBookBillList(List<BookBill> bookBillList) {
        this.bookBillList = bookBillList;
    }
}
