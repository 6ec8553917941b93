/*
 * Maps a book-bill response. The info key fills the bill, data fills the list of its books, and
 * is_collect fills an integer flag that isCollect turns into a boolean. The class implements
 * Serializable, and its getters return fields as parsed, possibly null.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;

import java.io.Serializable;
import java.util.List;

public class BillInfoResult implements Serializable {
    @SerializedName("info")
    private BookBill bookBill ;//书单对象
    @SerializedName("data")
    private List<BookInfo> bookInfoList;//书籍集合
    @SerializedName("is_collect")
    private int isCollect;//是否收藏此书单

    public BookBill getBookBill() {
        return bookBill;
    }

    public void setBookBill(BookBill bookBill) {
        this.bookBill = bookBill;
    }

    public List<BookInfo> getBookInfoList() {
        return bookInfoList;
    }

    public void setBookInfoList(List<BookInfo> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * is_collect=1 收藏
     * is_collect=0 不收藏
     * @return true如已收藏
     */
    public boolean isCollect() {
        // Only the value 1 counts as collected. 0, a missing key (the int then stays 0) or any
        // other number all give false.
        return this.isCollect == 1;
    }
}
