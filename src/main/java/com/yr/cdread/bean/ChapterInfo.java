/*
 * Chapter record filled by Gson, with price as text and the vip and pay flags as numbers. Body
 * text can be held strongly in content, or only weakly through setRefContent, and getContent picks
 * between the two. This lets a caller attach text that the garbage collector may reclaim.
 */
package com.yr.cdread.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ChapterInfo implements Serializable {
    @SerializedName("chapter_id")
    private int chapterID;
    @SerializedName("chapter_name")
    private String chapterName;
    @SerializedName("content")
    private String content;
    /**
     * Transient, so both Java serialization and Gson skip it. After deserialization it stays null
     * until setRefContent runs.
     */
    private transient WeakReference<String> contentRef;
    @SerializedName("chapter_isvip")
    private int isVip;
    @SerializedName("chapter_ispay")
    private int isPay;
    @SerializedName("chapter_order")
    private int order;
    @SerializedName("chapter_price")
    private String price;

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        // Non-empty strong content always wins. The weak copy is used only when content is null or
        // empty and the referent is still alive and non-empty; otherwise the possibly null content
        // is returned.
        if (TextUtils.isEmpty(content) && contentRef != null && !TextUtils.isEmpty(contentRef.get())) {
            return contentRef.get();
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setRefContent(String content){
        this.contentRef = new WeakReference<>(content);
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * A null, empty or non-integer price gives 0. For example, "15" gives 15 while "1.5" gives 0.
     */
    public int getPriceInInt() {
        if (TextUtils.isEmpty(price)) return 0;
        try {
            return Integer.parseInt(price);
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    @Override
    public String toString() {
        // Content, price and order are left out, so logging a chapter never prints its text.
        return "ChapterInfo{" +
                "chapterID=" + chapterID +
                ", chapterName='" + chapterName + '\'' +
                ", isVip=" + isVip +
                ", isPay=" + isPay +
                '}';
    }
}
