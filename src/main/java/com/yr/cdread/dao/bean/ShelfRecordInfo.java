/*
 * Stores one book on a user's shelf with its time and sync state, and links it to the local book
 * row through bookId. The book row is loaded lazily through the DaoSession passed to
 * __setDaoSession; until a session is set, getBookInfo and update both throw DaoException.
 * syncShelf in BookEngineImpl sets synced and writes the record back through update.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.dao.BookInfoDatabaseDao;
import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.dao.ShelfRecordInfoDao;

import org.greenrobot.greendao.DaoException;

/**
 * 书架记录：某用户书架上的一本书，bookId 指向 BookInfoDatabase
 */
public class ShelfRecordInfo {

    private Long id;
    private String uid;
    private String bookId;
    private long time;
    private boolean synced;//是否已同步到服务器

    /**
     * Cache of the row loaded for bookInfo__resolvedKey; read it only through getBookInfo.
     */
    private BookInfoDatabase bookInfo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ShelfRecordInfoDao myDao;

    /**
     * The bookId that the cached bookInfo was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient String bookInfo__resolvedKey;

    public ShelfRecordInfo() {
    }

    public ShelfRecordInfo(Long id, String uid, String bookId, long time, boolean synced) {
        this.id = id;
        this.uid = uid;
        this.bookId = bookId;
        this.time = time;
        this.synced = synced;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /** To-one relationship, resolved on first access. */
    public BookInfoDatabase getBookInfo() {
        String __key = this.bookId;
        // Loads again only when nothing was resolved or bookId has changed since; a missing row is
        // cached as null too, so the same key is not looked up again.
        if (bookInfo__resolvedKey == null || bookInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookInfoDatabaseDao targetDao = daoSession.getBookInfoDatabaseDao();
            BookInfoDatabase bookInfoNew = targetDao.load(__key);
            // The load runs outside the lock; only the two fields are set together, so another
            // thread never sees a row paired with the wrong key.
            synchronized (this) {
                bookInfo = bookInfoNew;
                bookInfo__resolvedKey = __key;
            }
        }
        return bookInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setBookInfo(BookInfoDatabase bookInfo) {
        synchronized (this) {
            this.bookInfo = bookInfo;
            // Keeps bookId in step with the row: passing null also clears bookId, so the record no
            // longer points at any book.
            bookId = bookInfo == null ? null : bookInfo.getId();
            bookInfo__resolvedKey = bookId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, after which update throws again.
        myDao = daoSession != null ? daoSession.getShelfRecordInfoDao() : null;
    }
}
