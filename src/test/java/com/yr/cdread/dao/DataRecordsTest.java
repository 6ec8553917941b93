/*
 * Uses AppContext as the application so that its DAO session exists. Before each test, the shelf
 * helper is forgotten so that it is built again. Tests call getDaoSession().clear() before
 * reading, which empties greenDAO's entity cache, so the values come back from the tables and not
 * from objects still held in memory. Users are set directly on AppContext, because the shelf
 * checks and the VIP checks read the current user.
 */
package com.yr.cdread.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yr.cdread.AppContext;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.NoticeInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.MessageInfo;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.dao.helper.BookInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shelf, reading-history, purchase and message records written and read back through the app's
 * helpers and the session AppContext opens, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DataRecordsTest {

    @Before
    public void forgetShelfHelper() {
        // Drops the cached helper, so each test gets a helper built for its own run.
        TestDatabase.forgetShelfHelper();
    }

    /**
     * Fills the fields that must survive storage. One tag contains a comma, to show that the tag
     * list round-trips intact. The free chapter count and free flag are set too. Vip "2" is the
     * value the lock test treats as a per-chapter book.
     */
    private static BookInfo book(String id, String name) {
        BookInfo info = new BookInfo();
        info.setId(id);
        info.setName(name);
        info.setVip("2");
        info.setTags(Arrays.asList("都市", "a,b"));
        info.setChapterFreeNum(10);
        info.setIsFree(1);
        return info;
    }

    /**
     * Replaces the app's current user; only the uid and the VIP flag are set.
     */
    private static void login(int uid, int isVip) {
        UserInfo user = new UserInfo();
        user.setuId(uid);
        user.setIsVip(isVip);
        AppContext.getInstance().setUserInfo(user);
    }

    @Test
    public void shelfBookIsAddedOnceReadBackAndRemoved() {
        login(7, 0);
        BookInfoDatabaseHelper helper = BookInfoDatabaseHelper.getInstance();
        BookInfoModel model = new BookInfoModel();
        // The same book is inserted twice for user "7".
        helper.insert(BookInfoDatabase.parse(book("1001", "Demo")), "7", false);
        helper.insert(BookInfoDatabase.parse(book("1001", "Demo")), "7", false);

        // The book table keeps a single row for the two inserts.
        assertEquals(1, helper.findAll().size());
        assertTrue(helper.container("1001", "7"));
        // Shelf membership is per user, so user "8" does not have the book shelved.
        assertFalse(helper.container("1001", "8"));
        // The duplicate shelf record of the repeat add is collapsed on read.
        assertNotNull(model.getShelfRecord("1001", "7"));
        List<ShelfRecordInfo> records = model.getShelfRecords("7");
        assertEquals(1, records.size());

        // Clearing the cache makes the record's stored book info be parsed afresh, so the asserts
        // below test what was actually written.
        AppContext.getInstance().getDaoSession().clear();
        BookInfo back = BookInfo.parse(model.getShelfRecords("7").get(0).getBookInfo());
        assertEquals("Demo", back.getName());
        // The tag "a,b" comes back as one tag; it is not split into two.
        assertEquals(Arrays.asList("都市", "a,b"), back.getTags());
        assertEquals(10, back.getChapterFreeNum());
        assertEquals(1, back.getIsFree());

        // Deleting takes the book off user 7's shelf, yet find still returns it afterwards, so the
        // book's own row outlives its shelf records.
        helper.delete(helper.find("1001"));
        assertFalse(helper.container("1001", "7"));
        assertTrue(model.getShelfRecords("7").isEmpty());
        assertNotNull(helper.find("1001"));
    }

    @Test
    public void readHistoryIsReplacedByBookIdAndCappedAtFifty() {
        BookInfoModel model = new BookInfoModel();
        // Read history is keyed by book id, so both saves of this object target the row with key
        // "1001".
        ReadHistory history = new ReadHistory(book("1001", "Demo"));
        history.setTime(1);
        history.setLastChapterIndex(3);
        model.saveReadHistory(history);
        history.setLastChapterIndex(4);
        history.setReadProgress(0.5f);
        // The second save overwrites the first, so after a cache clear only one row exists,
        // holding chapter 4 and progress 0.5.
        model.saveReadHistory(history);

        ReadHistoryDao dao = AppContext.getInstance().getDaoSession().getReadHistoryDao();
        AppContext.getInstance().getDaoSession().clear();
        assertEquals(1, dao.count());
        assertEquals(4, dao.load("1001").getLastChapterIndex());
        // The progress is compared with a zero tolerance, because 0.5 is stored and read back
        // exactly.
        assertEquals(0.5f, dao.load("1001").getReadProgressF(), 0f);

        // 50 more books with times 100 to 149 make 51 entries, and the entry with time 1, book
        // 1001, is the oldest.
        for (int i = 0; i < 50; i++) {
            ReadHistory other = new ReadHistory(book(String.valueOf(2000 + i), "B" + i));
            other.setTime(100 + i);
            model.saveReadHistory(other);
        }
        // The oldest entry goes once there are more than 50.
        assertEquals(50, dao.count());
        assertNull(dao.load("1001"));
    }

    @Test
    public void purchaseRecordsAreFoundByUserBookAndType() {
        BookInfoModel model = new BookInfoModel();
        // Four records are saved in one call. Three belong to user "7" (chapters 11 and 12 of book
        // 1001, and chapter 21 of book 1002) and one belongs to user "8".
        model.savePurchaseRecords(
                new PurchaseRecord(null, "7", "1001", "11", 1),
                new PurchaseRecord(null, "7", "1001", "12", 1),
                new PurchaseRecord(null, "7", "1002", "21", 1),
                new PurchaseRecord(null, "8", "1001", "13", 1));
        // This adds one more record of user "7" for book 1001, which is why 1001 has 3 records
        // below. It is not of type 1, because the type-1 query returns only chapters 11 and 12.
        AppContext.getInstance().savePurchaseRecords(Collections.singletonList("1001"), "7");

        HashSet<String> bought = new HashSet<>();
        for (PurchaseRecord record : model.getPurchaseRecords("7", "1001", 1)) {
            bought.add(record.getChapterId());
        }
        assertEquals(new HashSet<>(Arrays.asList("11", "12")), bought);
        assertEquals(3, model.getPurchaseRecords("7", "1001").size());
        // For user "7" with type 1, the results are chapters 11, 12 and 21; user "8"'s chapter 13
        // is excluded.
        assertEquals(3, model.getPurchaseRecords("7", 1).size());
    }

    @Test
    public void chapterLocksFollowBoughtChaptersWholeBookAndVip() {
        login(7, 0);
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterID(11);
        // The chapter is marked both paid and VIP, so which lock applies depends on the book's vip
        // value alone.
        chapter.setIsPay(1);
        chapter.setIsVip(1);
        BookInfo perChapter = book("1001", "A");
        // The chapter id 11 is matched as the string "11" against the set of bought chapters.
        assertTrue(perChapter.isChapterNeedBuy(chapter, new HashSet<>()));
        assertFalse(perChapter.isChapterNeedBuy(chapter, new HashSet<>(Collections.singleton("11"))));
        // A per-chapter book never asks for VIP, even though the chapter is flagged VIP.
        assertFalse(perChapter.isChapterNeedVip(chapter, new HashSet<>()));

        BookInfo wholeBook = book("1002", "B");
        wholeBook.setVip("3");
        assertTrue(wholeBook.isBookNeedBuy(chapter, new HashSet<>()));
        // An entry keyed by the book id in AppContext's purchased-books map unlocks the whole book
        // without any chapter id being listed.
        AppContext.getInstance().getPurchasedBooks().put("1002", "1002");
        assertFalse(wholeBook.isBookNeedBuy(chapter, new HashSet<>()));

        BookInfo vipBook = book("1003", "C");
        vipBook.setVip("4");
        assertTrue(vipBook.isChapterNeedVip(chapter, new HashSet<>()));
        // Replacing the user with a VIP one lifts the VIP lock on the same book.
        login(7, 1);
        assertFalse(vipBook.isChapterNeedVip(chapter, new HashSet<>()));
    }

    @Test
    public void noticeReadFlagSurvivesTheMessageTable() {
        MessageInfoDao dao = AppContext.getInstance().getDaoSession().getMessageInfoDao();
        NoticeInfo notice = new NoticeInfo();
        notice.setId("42");
        notice.setUrl("http://localhost/n");
        // The notice id "42" becomes the message's numeric key, which is why the message is loaded
        // back with 42L.
        dao.insertOrReplace(notice.toMessageInfo());
        assertFalse(dao.load(42L).toNoticeInfo().isRead());

        notice.setRead(true);
        // Saving the same id again replaces the row, so the table still holds one message.
        dao.insertOrReplace(notice.toMessageInfo());
        AppContext.getInstance().getDaoSession().clear();
        List<MessageInfo> all = dao.loadAll();
        assertEquals(1, all.size());
        // The read flag is stored as the string "1" and turned back into true by toNoticeInfo.
        assertEquals("1", all.get(0).getIsRead());
        assertTrue(all.get(0).toNoticeInfo().isRead());
    }
}
