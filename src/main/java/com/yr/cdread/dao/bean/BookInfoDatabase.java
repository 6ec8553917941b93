/*
 * Holds a serializable, storable copy of a book's data. A copy is built from a BookInfo with parse
 * or refreshed in place with updateFrom. Every field is text except tags, a list, and time, a
 * long. Beyond the copied values, the one piece of state with a rule is time, which updateFrom
 * only lets grow, so repeated refreshes from BookInfo never move it back. The getters and setters
 * expose each field with no checks or conversion.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.bean.data.BookInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍信息类的数据库样式类
 */

public class BookInfoDatabase implements Serializable{

    /**
     * Fixed stream identifier for Java serialization; changing it makes instances serialized
     * earlier fail to read back with an InvalidClassException.
     */
    private static final long serialVersionUID = -5937221442950494468L;


    // 书籍ID
    private String id;
    // 会否收费
    private String vip;
    // 书籍名
    private String name;
    // 书籍类别
    private String type;
    // 封面链接
    private String cover;
    // 作者
    private String author;
    // 介绍的图像链接
    private String recImg;
    // 标签
    private List<String> tags;
    // 描述
    private String description;
    // 字数
    private String words;
    // 最近更新时间
    private String update;
    // 章节数
    private String chapter;
    // 热度
    private String hit;
    // 加入到書架的時間
    private long time ;


    //是否有免费章节
    private String isPay;
    //不打折价格
    private String payPrice;
    //打折价格
    private String payFakerPrice;
    //所有章节是否收费
    private String novelChapterIspay;
    //免费章节数
    private String chapterFreeNum;


    // 是否免费阅读
    private String isFree ;


    /**
     * Leaves every field null and time at 0; parse relies on this, so that its first updateFrom
     * takes any positive incoming time.
     */
    public BookInfoDatabase() {
    }

    /**
     * Arguments are positional, and their order differs from the field order: chapterFreeNum comes
     * right after time, ahead of isPay. Callers must follow this signature rather than the
     * declarations above. No value is checked or converted.
     */
    public BookInfoDatabase(String id, String vip, String name, String type, String cover,
                            String author, String recImg, List<String> tags, String description,
                            String words, String update, String chapter, String hit, long time,
                            String chapterFreeNum, String isPay, String payPrice,
                            String payFakerPrice, String novelChapterIspay,
                            String isFree) {
        this.id = id;
        this.vip = vip;
        this.name = name;
        this.type = type;
        this.cover = cover;
        this.author = author;
        this.recImg = recImg;
        this.tags = tags;
        this.description = description;
        this.words = words;
        this.update = update;
        this.chapter = chapter;
        this.hit = hit;
        this.time = time;
        this.chapterFreeNum = chapterFreeNum;
        this.isPay = isPay;
        this.payPrice = payPrice;
        this.payFakerPrice = payFakerPrice;
        this.novelChapterIspay = novelChapterIspay;
        this.isFree = isFree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRecImg() {
        return recImg;
    }

    public void setRecImg(String recImg) {
        this.recImg = recImg;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns null for a null book instead of throwing; otherwise it returns a fresh instance
     * filled by updateFrom. Because the fresh time is 0, the result takes bookInfo's time only
     * when it is positive: 1500 gives 1500, while -1 leaves 0.
     */
    public static BookInfoDatabase parse(BookInfo bookInfo){

        if (bookInfo == null)
            return null;

        BookInfoDatabase bookInfoDatabase = new BookInfoDatabase();
        bookInfoDatabase.updateFrom(bookInfo);
        return bookInfoDatabase;
    }

    /**
     * Overwrites each copied field with the book's current value, nulls included, and needs a
     * non-null argument because it dereferences bookInfo at once.
     */
    public void updateFrom(BookInfo bookInfo){
        this.description = bookInfo.getDescription();
        this.chapter = bookInfo.getChapter();
        this.author = bookInfo.getAuthor();
        this.recImg = bookInfo.getRecImg();
        this.update = bookInfo.getUpdate();
        this.cover = bookInfo.getCover();
        this.words = bookInfo.getWords();
        this.tags = bookInfo.getTags();
        this.type = bookInfo.getType();
        this.name = bookInfo.getName();
        this.hit = bookInfo.getHit();
        this.vip = bookInfo.getVip();
        this.id = bookInfo.getId();

        // These two values are turned into text with String.valueOf, the same text form
        // ReadHistory keeps for them.
        chapterFreeNum = String.valueOf(bookInfo.getChapterFreeNum());
        isPay = bookInfo.getIsPay();
        payPrice = bookInfo.getPayPrice();
        payFakerPrice = bookInfo.getPayFakerPrice();
        novelChapterIspay = bookInfo.getNovelChapterIspay();
        isFree = String.valueOf(bookInfo.getIsFree());

        // Keeps the larger of the stored and incoming time, so a refresh never moves it backward:
        // stored 2000 with incoming 1000 stays 2000, while incoming 3000 replaces it.
        this.time = bookInfo.getTime()>this.time?bookInfo.getTime():this.time;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayFakerPrice() {
        return payFakerPrice;
    }

    public void setPayFakerPrice(String payFakerPrice) {
        this.payFakerPrice = payFakerPrice;
    }

    public String getNovelChapterIspay() {
        return novelChapterIspay;
    }

    public void setNovelChapterIspay(String novelChapterIspay) {
        this.novelChapterIspay = novelChapterIspay;
    }

    public String getChapterFreeNum() {
        return chapterFreeNum;
    }

    public void setChapterFreeNum(String chapterFreeNum) {
        this.chapterFreeNum = chapterFreeNum;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
}
