/*
 * Model of one book used across the app: Gson fills it from server replies, parse builds it from a
 * local database row, and the unannotated fields are set in code. The pricing checks combine the
 * vip code with a chapter's flags, a set of bought chapter ids and ownership read from AppContext,
 * so their answers depend on who is logged in at call time. Local files use their path as id,
 * which getIdInInt maps to 0. The class is Serializable, with its one DAO reference marked
 * transient.
 */
package com.yr.cdread.bean.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.AppContext;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.NetShelfBook;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ReadHistory;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 书籍信息
 */
public class BookInfo implements Serializable {

    @SerializedName("id")
    private String id;//书籍id，本地书籍为文件路径
    @SerializedName("vip")
    private String vip;//收费方式："0" 免费，"1" 限时免费，"2" 按章收费，"3" 全本收费，"4" VIP
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;//类别
    @SerializedName("cover")
    private String cover;
    @SerializedName("author")
    private String author;
    @SerializedName("rec_img")
    private String recImg;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("description")
    private String description;
    @SerializedName("words")
    private String words;
    @SerializedName("update")
    private String update;
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("hit")
    private String hit;
    /**
     * Copied to and from the TIME column by parse.
     */
    @SerializedName("time")
    private long time;
    /**
     * An int here, while the database row keeps it as text that parse converts back.
     */
    @SerializedName("chapter_free_num")
    private int chapterFreeNum;//免费章节数
    @SerializedName("is_pay")
    private String isPay;
    @SerializedName("pay_price")
    private String payPrice;//全本价格
    @SerializedName("pay_faker_price")
    private String payFakerPrice;
    @SerializedName("novel_chapter_ispay")
    private String novelChapterIspay;
    /**
     * An int here but text in the database, converted the same way as chapterFreeNum.
     */
    @SerializedName("is_free")
    private int isFree;
    @SerializedName("is_hot")
    private boolean hot;
    @SerializedName("is_new")
    private boolean isNew;
    /**
     * Null when the reply has no plan_status.
     */
    @SerializedName("plan_status")
    private PlanStatus planStatus;//限时免费抢购状态
    /**
     * Nested BookInfo objects, Serializable as well, so they travel with the book.
     */
    @SerializedName("author_novels")
    private List<BookInfo> authorNovels;
    @SerializedName("booklist_data")
    private List<BookBill> bookBillList;

    /**
     * No annotation, so Gson fills it only from a key named from; otherwise it stays 0 until set
     * in code.
     */
    private int from;//来源，统计用
    private int readChapter;//阅读到的章节
    /**
     * A DAO entity, not Serializable; transient so that shelf books can go into an Intent.
     */
    private transient ReadHistory readHistory;
    /**
     * NetShelfBook is Serializable, so this link travels with the book, while that object's own
     * local record does not.
     */
    private NetShelfBook shelfRecord;
    private FreePlan freePlan;

    /**
     * The no-argument constructor used by parse and by Gson.
     */
    public BookInfo() {
    }

    /**
     * The inverse of BookInfoDatabase.updateFrom, with the same fallbacks as
     * ReadHistory.toBookInfo for the numeric text columns.
     */
    public static BookInfo parse(BookInfoDatabase db) {
        // Copies column by column; fields with no column, such as planStatus, hot, authorNovels or
        // readHistory, keep their defaults.
        BookInfo bookInfo = new BookInfo();
        bookInfo.setId(db.getId());
        bookInfo.setVip(db.getVip());
        bookInfo.setName(db.getName());
        bookInfo.setType(db.getType());
        bookInfo.setCover(db.getCover());
        bookInfo.setAuthor(db.getAuthor());
        bookInfo.setRecImg(db.getRecImg());
        bookInfo.setTags(db.getTags());
        bookInfo.setDescription(db.getDescription());
        bookInfo.setWords(db.getWords());
        bookInfo.setUpdate(db.getUpdate());
        bookInfo.setChapter(db.getChapter());
        bookInfo.setHit(db.getHit());
        // Example: "12" becomes 12; null or "abc" throws inside the try and gives 0.
        try {
            bookInfo.setChapterFreeNum(Integer.parseInt(db.getChapterFreeNum()));
        } catch (Exception e) {
            bookInfo.setChapterFreeNum(0);
        }
        bookInfo.setIsPay(db.getIsPay());
        bookInfo.setPayPrice(db.getPayPrice());
        bookInfo.setPayFakerPrice(db.getPayFakerPrice());
        bookInfo.setNovelChapterIspay(db.getNovelChapterIspay());
        // Same rule as chapterFreeNum: unparseable or null text gives 0.
        try {
            bookInfo.setIsFree(Integer.parseInt(db.getIsFree()));
        } catch (Exception e) {
            bookInfo.setIsFree(0);
        }
        bookInfo.setTime(db.getTime());
        return bookInfo;
    }

    /**
     * 收费方式：0 免费，1 限时免费，2 按章收费，3 全本收费，4 VIP
     */
    public boolean isTypeOf(int type) {
        // Compares as text, so a vip of "02" or " 2" does not match 2 and a null vip matches
        // nothing.
        return String.valueOf(type).equals(vip);
    }

    /**
     * Whole-book buyers and VIP users read every chapter.
     */
    private boolean isOwned() {
        // Read on every call, so the answer follows the current login and purchase map.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // && binds tighter than ||, so a book in the purchased map is owned for any user;
        // otherwise only a logged-in user with isVip 1 owns it.
        return AppContext.getInstance().getPurchasedBooks().containsKey(id)
                || userInfo != null && userInfo.getIsVip() == 1;
    }

    /**
     * 按章收费的书，该章收费且未购买
     */
    public boolean isChapterNeedBuy(ChapterInfo chapterInfo, Set<String> boughtChapterIds) {
        // All four conditions must hold, and a null set means nothing was bought. Example: vip
        // "2", chapter isPay 1, chapter id 57 not in the set and not owned gives true; adding "57"
        // to the set gives false.
        return isTypeOf(2) && chapterInfo.getIsPay() == 1
                && (boughtChapterIds == null || !boughtChapterIds.contains(String.valueOf(chapterInfo.getChapterID())))
                && !isOwned();
    }

    /**
     * 全本收费的书，该章收费且整本未购买
     */
    public boolean isBookNeedBuy(ChapterInfo chapterInfo, Set<String> boughtChapterIds) {
        // True only for a type 3 book whose chapter has isPay 1 when the user owns neither the
        // book nor VIP.
        return isTypeOf(3) && chapterInfo.getIsPay() == 1 && !isOwned();
    }

    /**
     * VIP 书籍，该章为 VIP 章节且用户不是 VIP
     */
    public boolean isChapterNeedVip(ChapterInfo chapterInfo, Set<String> boughtChapterIds) {
        // Same shape as isChapterNeedBuy but keyed on the chapter's VIP flag; a bought chapter id
        // or ownership lifts the need.
        return isTypeOf(4) && chapterInfo.getIsVip() == 1
                && (boughtChapterIds == null || !boughtChapterIds.contains(String.valueOf(chapterInfo.getChapterID())))
                && !isOwned();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The numeric id; 0 when it is not a number (local files use their path).
     */
    public int getIdInInt() {
        // Example: "1024" gives 1024, while "/sdcard/a.txt" or null gives 0, so a result of 0
        // cannot be told apart from a real id 0.
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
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

    public int getChapterFreeNum() {
        return chapterFreeNum;
    }

    public void setChapterFreeNum(int chapterFreeNum) {
        this.chapterFreeNum = chapterFreeNum;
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

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public PlanStatus getPlanStatus() {
        return planStatus;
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

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(int readChapter) {
        this.readChapter = readChapter;
    }

    public ReadHistory getReadHistory() {
        return readHistory;
    }

    public void setReadHistory(ReadHistory readHistory) {
        this.readHistory = readHistory;
    }

    public NetShelfBook getShelfRecord() {
        return shelfRecord;
    }

    public void setShelfRecord(NetShelfBook shelfRecord) {
        this.shelfRecord = shelfRecord;
    }

    public void setFreePlan(FreePlan freePlan) {
        this.freePlan = freePlan;
    }

    /**
     * 限时免费抢购状态
     */
    public static class PlanStatus implements Serializable {
        @SerializedName("is_rushed")
        private String isRushed;//"1" 已抢到
        @SerializedName("stock_count")
        private String stockCount;//总数
        @SerializedName("sale_count")
        private String saleCount;//已抢数
        @SerializedName("hours")
        private String hours;//限免时长

        /**
         * Only the exact text "1" counts; null or any other text is false.
         */
        public boolean isRushed() {
            return "1".equals(isRushed);
        }

        public void setIsRushed(String isRushed) {
            this.isRushed = isRushed;
        }

        /**
         * Example: stockCount "100" and saleCount "37" give 100 and 37.
         */
        public int getStockCountInInt() {
            return parseInt(stockCount);
        }

        public int getSaleCountInInt() {
            return parseInt(saleCount);
        }

        public String getHours() {
            return hours;
        }

        /**
         * Null or empty gives 0 without an exception; text such as "12a" or a number past int
         * range also gives 0.
         */
        private static int parseInt(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
