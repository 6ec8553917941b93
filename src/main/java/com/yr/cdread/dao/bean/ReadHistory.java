/*
 * Records one book's reading state: a copy of the book's descriptive and pricing fields plus where
 * reading stopped, namely chapter index, chapter name, content, progress, chapter id and a time.
 * Book fields come in through the BookInfo constructor or updateFrom and go out through
 * toBookInfo. The reading-position fields, time among them, are set only through their setters and
 * the full constructor. The free-chapter count and free flag are held as text and parsed back when
 * a BookInfo is rebuilt, and read progress is held as text with a float view beside it.
 */
package com.yr.cdread.dao.bean;

import android.text.TextUtils;

import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

public class ReadHistory {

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

    // 最后阅读的地方
    private int lastChapterIndex;
    // 最后阅读的毫秒时间
    private long time;
    // 最后阅读的章节名
    private String lastChapterName;
    // 最后阅读的内容
    private String lastContent;
    // 阅读进度
    private String readProgress;

    // 记录阅读状态
    private int chapterId;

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
     * Leaves every field null or zero, so getLastChapterName returns empty text and
     * getReadProgressF returns 0 until they are set.
     */
    public ReadHistory() {
    }

    /**
     * Positional order differs from the field order: lastChapterName and lastContent come before
     * time, and chapterFreeNum precedes isPay, so arguments must follow this signature. Values are
     * stored without checks.
     */
    public ReadHistory(String id, String vip, String name, String type, String cover,
                       String author, String recImg, List<String> tags, String description,
                       String words, String update, String chapter, String hit,
                       int lastChapterIndex, String lastChapterName, String lastContent, long time,
                       String readProgress, int chapterId, String chapterFreeNum,
                       String isPay, String payPrice, String payFakerPrice,
                       String novelChapterIspay, String isFree) {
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
        this.lastChapterIndex = lastChapterIndex;
        this.lastChapterName = lastChapterName;
        this.lastContent = lastContent;
        this.time = time;
        this.readProgress = readProgress;
        this.chapterId = chapterId;
        this.chapterFreeNum = chapterFreeNum;
        this.isPay = isPay;
        this.payPrice = payPrice;
        this.payFakerPrice = payFakerPrice;
        this.novelChapterIspay = novelChapterIspay;
        this.isFree = isFree;
    }


    /**
     * Copies only the book fields. lastChapterIndex, chapterId and time start at 0, and
     * lastChapterName, lastContent and readProgress start at null, so the caller sets the reading
     * position afterwards.
     */
    public ReadHistory(BookInfo bookInfo) {
        updateFrom(bookInfo);
    }

    /**
     * Rebuilds a BookInfo from the stored book fields and hands over the stored time as the book's
     * time. The other reading-position fields are not carried.
     */
    public BookInfo toBookInfo() {
        BookInfo bookInfo = new BookInfo();

        bookInfo.setId(this.id);
        bookInfo.setVip(this.vip);
        bookInfo.setName(this.name);
        bookInfo.setType(this.type);
        bookInfo.setCover(this.cover);
        bookInfo.setAuthor(this.author);
        bookInfo.setRecImg(this.recImg);
        bookInfo.setTags(this.tags);
        bookInfo.setDescription(this.description);
        bookInfo.setWords(this.words);
        bookInfo.setUpdate(this.update);
        bookInfo.setChapter(this.chapter);
        bookInfo.setHit(this.hit);

        // The count is held as text, so a null, empty or non-numeric value makes Integer.parseInt
        // throw, and the count falls back to 0. For example, "3" gives 3, while "abc" or "3.0"
        // gives 0.
        try {
            bookInfo.setChapterFreeNum(Integer.parseInt(this.chapterFreeNum));
        } catch (Exception e){
            bookInfo.setChapterFreeNum(0);
        }
        bookInfo.setIsPay(this.isPay);
        bookInfo.setPayPrice(this.payPrice);
        bookInfo.setPayFakerPrice(this.payFakerPrice);
        bookInfo.setNovelChapterIspay(this.novelChapterIspay);
        // Same fallback for the free flag: "1" parses to 1, and anything unparsable, null
        // included, becomes 0.
        try {
            bookInfo.setIsFree(Integer.parseInt(this.isFree));
        } catch (Exception e){
            bookInfo.setIsFree(0);
        }
        // This is the time kept here, which updateFrom never overwrites.
        bookInfo.setTime(this.time);

        return bookInfo;
    }

    /**
     * Refreshes book data only and leaves the reading position and time untouched, so a history
     * can take new book details and still keep where reading stopped. bookInfo must not be null,
     * since it is dereferenced at once.
     */
    public void updateFrom(BookInfo bookInfo) {
        this.id = bookInfo.getId();
        this.vip = bookInfo.getVip();
        this.name = bookInfo.getName();
        this.type = bookInfo.getType();
        this.cover = bookInfo.getCover();
        this.author = bookInfo.getAuthor();
        this.recImg = bookInfo.getRecImg();
        this.tags = bookInfo.getTags();
        this.description = bookInfo.getDescription();
        this.words = bookInfo.getWords();
        this.update = bookInfo.getUpdate();
        this.chapter = bookInfo.getChapter();
        this.hit = bookInfo.getHit();

        // Stored as text via String.valueOf so toBookInfo can parse it back; a whole number such
        // as 5 becomes "5" and parses back to 5.
        this.chapterFreeNum = String.valueOf(bookInfo.getChapterFreeNum());
        this.isPay = bookInfo.getIsPay();
        this.payPrice = bookInfo.getPayPrice();
        this.payFakerPrice = bookInfo.getPayFakerPrice();
        this.novelChapterIspay = bookInfo.getNovelChapterIspay();
        this.isFree = String.valueOf(bookInfo.getIsFree());

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    /**
     * Never returns null: an unset name reads as empty text, so callers can display or concatenate
     * it directly.
     */
    public String getLastChapterName() {
        return lastChapterName == null ? "" : lastChapterName;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLastChapterIndex() {
        return lastChapterIndex;
    }

    public void setLastChapterIndex(int lastChapterIndex) {
        this.lastChapterIndex = lastChapterIndex;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Null or empty text yields 0. Otherwise the text goes to Float.parseFloat, which is not
     * caught here, so non-numeric text stored through the String setter throws
     * NumberFormatException.
     */
    public float getReadProgressF() {
        if (TextUtils.isEmpty(readProgress))
            return 0f;
        return Float.parseFloat(readProgress);
    }

    public String getReadProgress() {
        return readProgress;
    }

    /**
     * Stores the float's decimal text: 0.25f becomes "0.25", which getReadProgressF parses back to
     * the same value.
     */
    public void setReadProgress(float readProgress) {
        this.readProgress = "" + readProgress;
    }

    /**
     * Takes the text as is, with no check that it is numeric.
     */
    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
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

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
