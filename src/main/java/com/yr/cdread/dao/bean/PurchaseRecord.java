/*
 * Holds one chapter purchase of a user: which user, which book and chapter, and how it was bought;
 * it only carries data and has no behavior of its own.
 */
package com.yr.cdread.dao.bean;

/**
 * 章节购买记录；purchaseType 1 为按章购买
 */
public class PurchaseRecord {

    /**
     * Boxed, so unlike purchaseType it may be null.
     */
    private Long id;
    private String uid;
    private String bookId;
    private String chapterId;
    /**
     * Primitive, so a record built with the no-argument constructor has type 0, not the
     * per-chapter type 1.
     */
    private int purchaseType;

    public PurchaseRecord() {
    }

    public PurchaseRecord(Long id, String uid, String bookId, String chapterId, int purchaseType) {
        this.id = id;
        this.uid = uid;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.purchaseType = purchaseType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }
}
