/*
 * Manages the shelf book table and the per-user shelf records kept beside it, and announces
 * changes on the default EventBus. Book inserts skip ids already stored and stamp the current
 * time, which findAll then sorts on. Shelf records tie a user id to a book id and are added or
 * removed by the uid-taking overloads. Single delete removes only the current user's shelf
 * records, whereas list delete removes the book rows themselves. Update posts action 290 and
 * deletes post 289, both through postEvent, which converts entries to BookInfo first.
 */
package com.yr.cdread.dao.helper;

import android.os.Bundle;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.dao.BookInfoDatabaseDao;
import com.yr.cdread.dao.ShelfRecordInfoDao;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 书架的增删改查（数据库）
 */
public class BookInfoDatabaseHelper extends BaseDatabaseHelper<BookInfoDatabase, BookInfoDatabaseDao> {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static BookInfoDatabaseHelper sBookInfoDatabaseHelper;

    public static BookInfoDatabaseHelper getInstance() {
        if (sBookInfoDatabaseHelper == null) {
            synchronized (BookInfoDatabaseHelper.class) {
                if (sBookInfoDatabaseHelper == null) {
                    sBookInfoDatabaseHelper = new BookInfoDatabaseHelper();
                }
            }
        }
        return sBookInfoDatabaseHelper;
    }

    @Override
    protected BookInfoDatabaseDao getDao() {
        return getDaoSession().getBookInfoDatabaseDao();
    }

    @Override
    public void update(BookInfoDatabase bookInfo) {
        if (bookInfo == null) {
            return;
        }
        // Only rows already in the table are updated; a null id or unknown book is ignored without
        // posting, and a match posts action 290 with a one-item list.
        String id = bookInfo.getId();
        if (id != null && container(id)) {
            super.update(bookInfo);
            List<BookInfoDatabase> bookInfos = new ArrayList<>();
            bookInfos.add(bookInfo);
            postEvent(290, bookInfos);
        }
    }

    /**
     * 记录书架记录
     */
    public void insert(BookInfoDatabase bookInfo, String uid, boolean isSubscribe) {
        // The book row is skipped if already stored, but a shelf record is inserted either way,
        // without checking container(bookId, uid).
        insert(bookInfo);
        AppContext.getInstance()
                .getDaoSession()
                .getShelfRecordInfoDao()
                .insert(new ShelfRecordInfo(null, uid, bookInfo.getId(), System.currentTimeMillis(), isSubscribe));
    }

    @Override
    public void insert(BookInfoDatabase bookInfo) {
        if (bookInfo == null) {
            return;
        }
        // An id already in the table returns early, so an existing row's time is not refreshed.
        if (container(bookInfo.getId())) {
            return;
        }
        bookInfo.setTime(System.currentTimeMillis());
        super.insert(bookInfo);
        List<BookInfoDatabase> bookInfos = new ArrayList<>();
        bookInfos.add(bookInfo);
    }

    /**
     * Filtering in the list insert removes entries from bookInfos, so shelf records are created
     * from a copy taken beforehand, for every non-null book not already on the user's shelf.
     */
    public void insert(List<BookInfoDatabase> bookInfos, String uid, boolean isSubscribe) {
        List<BookInfoDatabase> all = new ArrayList<>(bookInfos);
        insert(bookInfos);
        List<ShelfRecordInfo> shelfRecords = new LinkedList<>();
        for (BookInfoDatabase db : all) {
            if (db == null || container(db.getId(), uid)) continue;
            shelfRecords.add(new ShelfRecordInfo(null, uid, db.getId(), System.currentTimeMillis(), isSubscribe));
        }
        AppContext.getInstance()
                .getDaoSession()
                .getShelfRecordInfoDao()
                .insertInTx(shelfRecords);
    }

    @Override
    public void insert(List<BookInfoDatabase> bookInfos) {
        if (bookInfos == null || bookInfos.size() <= 0) {
            return;
        }
        BookInfoDatabase bookInfo;
        // Walks from the end so that remove(i) does not shift entries still to be visited; nulls
        // and already stored ids are removed from the caller's list, e.g. [A(new), null,
        // B(stored)] ends as [A].
        for (int i = bookInfos.size() - 1; i >= 0; i--) {
            bookInfo = bookInfos.get(i);
            if (bookInfo == null) {
                bookInfos.remove(i);
                continue;
            }
            if (container(bookInfo.getId())) {
                bookInfos.remove(i);
            }
            bookInfo.setTime(System.currentTimeMillis());
        }
        // Returns without touching the DAO when every entry was filtered out.
        if (bookInfos.size() <= 0) {
            return;
        }
        super.insert(bookInfos);
    }

    @Override
    public void insert(BookInfoDatabase... bookInfos) {
        // copied so that the filtering above can remove entries
        insert(new ArrayList<>(Arrays.asList(bookInfos)));
    }

    @Override
    public void delete(BookInfoDatabase bookInfo) {
        // Without a logged-in user nothing is deleted; the value from getuId is turned into a
        // string to match the shelf record Uid column.
        UserInfo info = AppContext.getInstance().getUserInfo();
        if (info == null || bookInfo == null) {
            return;
        }
        QueryBuilder<ShelfRecordInfo> srb = AppContext.getInstance()
                .getDaoSession()
                .getShelfRecordInfoDao()
                .queryBuilder();
        List<ShelfRecordInfo> srList = srb.where(
                srb.and(
                        ShelfRecordInfoDao.Properties.Uid.eq(String.valueOf(info.getuId())),
                        ShelfRecordInfoDao.Properties.BookId.eq(bookInfo.getId())
                )
        ).list();
        if (srList == null) {
            return;
        }
        List<BookInfoDatabase> bookInfos = new ArrayList<>();
        // Removes only the shelf records matching this user and book, leaving the book row in
        // place; the book is added once per deleted record, so the 289 event carries as many
        // copies as records removed.
        for (ShelfRecordInfo sr : srList) {
            AppContext.getInstance()
                    .getDaoSession()
                    .getShelfRecordInfoDao()
                    .deleteByKey(sr.getId());
            bookInfos.add(bookInfo);
        }
        postEvent(289, bookInfos);
    }

    /**
     * Removes the given uid's shelf records for each non-null book, one query and key delete per
     * record, without deleting book rows or posting any event.
     */
    public void delete(List<BookInfoDatabase> bookInfos, String uid) {
        ShelfRecordInfoDao srDao = AppContext.getInstance()
                .getDaoSession()
                .getShelfRecordInfoDao();
        for (BookInfoDatabase db : bookInfos) {
            if (db == null) continue;
            QueryBuilder<ShelfRecordInfo> srb = srDao.queryBuilder();
            for (ShelfRecordInfo sr : srb.where(
                    srb.and(
                            ShelfRecordInfoDao.Properties.Uid.eq(uid),
                            ShelfRecordInfoDao.Properties.BookId.eq(db.getId())
                    )
            ).list()) {
                srDao.deleteByKey(sr.getId());
            }
        }
    }

    @Override
    public void delete(List<BookInfoDatabase> bookInfos) {
        if (bookInfos == null || bookInfos.size() <= 0) {
            return;
        }
        BookInfoDatabase bookInfo;
        for (int i = bookInfos.size() - 1; i >= 0; i--) {
            bookInfo = bookInfos.get(i);
            if (bookInfo == null) {
                bookInfos.remove(i);
                continue;
            }
            // Keeps only books present in the table, removing the rest from the caller's list, so
            // the 289 event lists just the rows actually deleted.
            if (!container(bookInfo.getId())) {
                bookInfos.remove(i);
            }
        }
        if (bookInfos.size() <= 0) {
            return;
        }
        super.delete(bookInfos);
        postEvent(289, bookInfos);
    }

    @Override
    public void delete(BookInfoDatabase... bookInfos) {
        // copied so that the filtering above can remove entries
        delete(new ArrayList<>(Arrays.asList(bookInfos)));
    }

    @Override
    public List<BookInfoDatabase> findAll() {
        // Sorted oldest first by the time stamped at insert.
        QueryBuilder<BookInfoDatabase> qb = getDao().queryBuilder();
        return qb.orderAsc(BookInfoDatabaseDao.Properties.Time).list();
    }

    public BookInfoDatabase find(String id) {
        // Loads by primary key; greenDAO returns null when no row has that id.
        return getDao().load(id);
    }

    public boolean container(String id) {
        return 0L < getDao().queryBuilder()
                .where(BookInfoDatabaseDao.Properties.Id.eq(
                        id
                )).count();
    }

    /**
     * Checks the shelf record table rather than the book table, so a book can be stored while
     * absent from a given user's shelf.
     */
    public boolean container(String bookId, String uid) {
        QueryBuilder<ShelfRecordInfo> qb = AppContext.getInstance()
                .getDaoSession()
                .getShelfRecordInfoDao()
                .queryBuilder();
        return 0L < qb.where(qb.and(
                ShelfRecordInfoDao.Properties.BookId.eq(bookId),
                ShelfRecordInfoDao.Properties.Uid.eq(uid)
                )
        ).count();
    }

    public void postEvent(int action, BookInfoDatabase... bookInfos) {
        // A null or empty array posts nothing, whereas the list overload posts even for an empty
        // list.
        if (bookInfos != null && bookInfos.length > 0) {
            postEvent(action, Arrays.asList(bookInfos));
        }
    }

    public void postEvent(int action, List<BookInfoDatabase> bookInfos) {
        if (bookInfos == null) {
            return;
        }
        // Null entries are dropped and each remaining row is converted with BookInfo.parse; the
        // result is stored as a Serializable under the key set, which is where readers must fetch
        // it.
        List<BookInfo> infos = new ArrayList<>();
        for (BookInfoDatabase db : bookInfos) {
            if (db == null) continue;
            infos.add(BookInfo.parse(db));
        }
        CollectionEvent event = new CollectionEvent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("set", (Serializable) infos);
        event.setBundle(bundle);
        event.setAction(action);
        EventBus.getDefault().post(event);
    }
}
