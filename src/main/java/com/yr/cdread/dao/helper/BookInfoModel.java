/*
 * Holds the reading history, shelf record and purchase record queries that sit beside the shelf
 * book table, on DAOs from the application's DAO session. Read history is capped by evicting the
 * oldest entry after each save. Shelf lookups repair duplicate records by keeping one and deleting
 * the rest. Purchase queries filter by user and optionally by book and purchase type, and like
 * getShelfRecords they return an empty list instead of null.
 */
package com.yr.cdread.dao.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yr.cdread.AppContext;
import com.yr.cdread.dao.BookInfoDatabaseDao;
import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.dao.PurchaseRecordDao;
import com.yr.cdread.dao.ReadHistoryDao;
import com.yr.cdread.dao.ShelfRecordInfoDao;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BookInfoModel {

    /**
     * DAOs are fetched once in the constructor, so a model must be built after the application
     * context has its session.
     */
    private BookInfoDatabaseDao bookInfoDao;
    private ShelfRecordInfoDao shelfDao;
    private PurchaseRecordDao purchaseDao;
    private ReadHistoryDao readHistoryDao;

    public BookInfoModel() {
        DaoSession session = AppContext.getInstance().getDaoSession();
        bookInfoDao = session.getBookInfoDatabaseDao();
        shelfDao = session.getShelfRecordInfoDao();
        purchaseDao = session.getPurchaseRecordDao();
        readHistoryDao = session.getReadHistoryDao();
    }

    /**
     * 保存阅读历史
     */
    public void saveReadHistory(@Nullable ReadHistory readHistory) {
        if (readHistory != null) {
            // insertOrReplace means saving an existing key overwrites that entry rather than
            // adding one.
            readHistoryDao.insertOrReplace(readHistory);
            // After the save, a count above 50 removes the single entry with the smallest time, so
            // 51 entries drop back to 50; only one is removed per call, and a tie goes to the
            // first minimum in loadAll order.
            if (readHistoryDao.count() > 50) {
                ReadHistory rh = Collections.min(readHistoryDao.loadAll(), (o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
                readHistoryDao.delete(rh);
            }
        }
    }


    @NonNull
    public List<ShelfRecordInfo> getShelfRecords(@NonNull String uid) {
        // Ordered by Time ascending, so the user's oldest shelf record comes first.
        List<ShelfRecordInfo> shelfRecords = shelfDao.queryBuilder()
                .where(ShelfRecordInfoDao.Properties.Uid.eq(uid))
                .orderAsc(ShelfRecordInfoDao.Properties.Time).list();
        if (shelfRecords == null) {
            shelfRecords = new LinkedList<>();
        }
        return shelfRecords;
    }

    /**
     * 获取书籍在某用户的书架记录
     *
     * @param bookId 书籍id
     * @param uid    用户id
     * @return 返回书籍在某用户的书架记录
     */
    @Nullable
    public ShelfRecordInfo getShelfRecord(@NonNull String bookId, @NonNull String uid) {
        QueryBuilder<ShelfRecordInfo> qb = shelfDao.queryBuilder();
        // The query has no ordering, so which of several duplicates is kept depends on the order
        // the database returns them.
        List<ShelfRecordInfo> shelfRecords = qb.where(qb.and(
                ShelfRecordInfoDao.Properties.Uid.eq(uid),
                ShelfRecordInfoDao.Properties.BookId.eq(bookId)
                )
        ).list();
        //如果查询不到书籍书架记录
        if (shelfRecords == null || shelfRecords.size() == 0) {
            return null;
        } else if (shelfRecords.size() == 1) {
            //如果有一条书架记录
            return shelfRecords.get(0);
        } else {
            //如果有多条记录，功能异常，删除一些数据，保证功能正常
            ShelfRecordInfo shelfRecord = shelfRecords.remove(0);
            // With three matching records the first is removed from the list and returned, and the
            // other two are deleted in one transaction, leaving a single record for later calls.
            shelfDao.deleteInTx(shelfRecords);
            return shelfRecord;
        }
    }

    /**
     * 保存书籍的购买记录
     *
     * @param purchaseRecords 书籍的购买记录
     */
    public void savePurchaseRecords(@Nullable PurchaseRecord... purchaseRecords) {
        // Arrays.asList wraps the array so both overloads share the same empty check and
        // transactional write.
        if (purchaseRecords != null && purchaseRecords.length > 0) {
            savePurchaseRecords(Arrays.asList(purchaseRecords));
        }
    }

    /**
     * 保存书籍的购买记录
     *
     * @param purchaseRecords 书籍的购买记录
     */
    public void savePurchaseRecords(@Nullable List<PurchaseRecord> purchaseRecords) {
        if (purchaseRecords != null && purchaseRecords.size() > 0) {
            // Written in one transaction with insert-or-replace, so a record whose key already
            // exists is overwritten.
            purchaseDao.insertOrReplaceInTx(purchaseRecords);
        }
    }

    /**
     * 获取书籍的购买记录
     *
     * @param uid          用户id
     * @param bookId       书籍id
     * @param purchaseType 购买方式
     * @return 返回书籍的购买记录
     */
    @NonNull
    public List<PurchaseRecord> getPurchaseRecords(@NonNull String uid, @NonNull String bookId, int purchaseType) {
        // The purchase DAO is fetched from the session on each call rather than from the
        // purchaseDao field; user, book and purchase type must all match.
        QueryBuilder<PurchaseRecord> qb = AppContext.getInstance()
                .getDaoSession()
                .getPurchaseRecordDao()
                .queryBuilder();
        qb.where(qb.and(
                PurchaseRecordDao.Properties.Uid.eq(uid),
                PurchaseRecordDao.Properties.BookId.eq(bookId),
                PurchaseRecordDao.Properties.PurchaseType.eq(purchaseType)
        ));
        List<PurchaseRecord> records = qb.list();
        // A null result is replaced by an empty list so callers can rely on the NonNull return.
        if (records == null) {
            records = new LinkedList<>();
        }
        return records;
    }

    /**
     * 获取某一购买方式的购买记录
     *
     * @param uid          用户id
     * @param purchaseType 购买方式
     * @return 返回某一购买方式的购买记录
     */
    @NonNull
    public List<PurchaseRecord> getPurchaseRecords(@NonNull String uid, int purchaseType) {
        QueryBuilder<PurchaseRecord> qb = AppContext.getInstance()
                .getDaoSession()
                .getPurchaseRecordDao()
                .queryBuilder();
        // Matches every book the user bought with this purchase type.
        qb.where(qb.and(
                PurchaseRecordDao.Properties.Uid.eq(uid),
                PurchaseRecordDao.Properties.PurchaseType.eq(purchaseType)
                )
        );
        List<PurchaseRecord> records = qb.list();
        if (records == null) {
            records = new LinkedList<>();
        }
        return records;
    }

    /**
     * 获取该书籍在该用户的购买记录
     *
     * @param uid    用户id
     * @param bookId 书籍id
     * @return 返回该书籍在该用户的购买记录
     */
    @NonNull
    public List<PurchaseRecord> getPurchaseRecords(@NonNull String uid, @NonNull String bookId) {
        QueryBuilder<PurchaseRecord> qb = AppContext.getInstance()
                .getDaoSession()
                .getPurchaseRecordDao()
                .queryBuilder();
        qb.where(qb.and(
                PurchaseRecordDao.Properties.Uid.eq(uid),
                PurchaseRecordDao.Properties.BookId.eq(bookId)
                )
        );
        List<PurchaseRecord> records = qb.list();
        if (records == null) {
            records = new LinkedList<>();
        }
        return records;
    }

    /**
     * 获取该用户的购买记录
     *
     * @param uid 用户id
     * @return 返回该用户的购买记录
     */
    @NonNull
    public List<PurchaseRecord> getPurchaseRecords(@NonNull String uid) {
        QueryBuilder<PurchaseRecord> qb = AppContext.getInstance()
                .getDaoSession()
                .getPurchaseRecordDao()
                .queryBuilder();
        // Only the user id is filtered, so every purchase type and book of that user is returned.
        qb.where(PurchaseRecordDao.Properties.Uid.eq(uid));
        List<PurchaseRecord> records = qb.list();
        if (records == null) {
            records = new LinkedList<>();
        }
        return records;
    }
}
