/*
 * Gives one unit of work its own set of the five DAOs, all on the master's database. The
 * constructor clones each DAO configuration from the master's map and sets up an identity cache of
 * the requested type on the clone. It then builds the DAO on that clone and registers the DAO
 * under its entity class, so the inherited generic methods can route an entity to its table.
 * clear() empties those caches while the DAOs stay usable.
 */
package com.yr.cdread.dao;

import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.MessageInfo;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookInfoDatabaseDaoConfig;
    private final DaoConfig messageInfoDaoConfig;
    private final DaoConfig purchaseRecordDaoConfig;
    private final DaoConfig readHistoryDaoConfig;
    private final DaoConfig shelfRecordInfoDaoConfig;

    private final BookInfoDatabaseDao bookInfoDatabaseDao;
    private final MessageInfoDao messageInfoDao;
    private final PurchaseRecordDao purchaseRecordDao;
    private final ReadHistoryDao readHistoryDao;
    private final ShelfRecordInfoDao shelfRecordInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. Calling initIdentityScope on the shared config instead would let sessions
        // share cached entities.
        bookInfoDatabaseDaoConfig = daoConfigMap.get(BookInfoDatabaseDao.class).clone();
        bookInfoDatabaseDaoConfig.initIdentityScope(type);

        messageInfoDaoConfig = daoConfigMap.get(MessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);

        purchaseRecordDaoConfig = daoConfigMap.get(PurchaseRecordDao.class).clone();
        purchaseRecordDaoConfig.initIdentityScope(type);

        readHistoryDaoConfig = daoConfigMap.get(ReadHistoryDao.class).clone();
        readHistoryDaoConfig.initIdentityScope(type);

        shelfRecordInfoDaoConfig = daoConfigMap.get(ShelfRecordInfoDao.class).clone();
        shelfRecordInfoDaoConfig.initIdentityScope(type);

        // The configs must be cloned and scoped before this point, because each DAO takes its
        // identity cache from the config it is given.
        bookInfoDatabaseDao = new BookInfoDatabaseDao(bookInfoDatabaseDaoConfig, this);
        messageInfoDao = new MessageInfoDao(messageInfoDaoConfig, this);
        purchaseRecordDao = new PurchaseRecordDao(purchaseRecordDaoConfig, this);
        readHistoryDao = new ReadHistoryDao(readHistoryDaoConfig, this);
        shelfRecordInfoDao = new ShelfRecordInfoDao(shelfRecordInfoDaoConfig, this);

        // Keyed by entity class, so a call such as insert(entity) on the session finds the DAO
        // from the entity's runtime class.
        registerDao(BookInfoDatabase.class, bookInfoDatabaseDao);
        registerDao(MessageInfo.class, messageInfoDao);
        registerDao(PurchaseRecord.class, purchaseRecordDao);
        registerDao(ReadHistory.class, readHistoryDao);
        registerDao(ShelfRecordInfo.class, shelfRecordInfoDao);
    }

    /**
     * Drops only the cached entity instances; no rows change. Objects already handed out stay as
     * they are, but the next load of the same key builds a fresh object.
     */
    public void clear() {
        bookInfoDatabaseDaoConfig.clearIdentityScope();
        messageInfoDaoConfig.clearIdentityScope();
        purchaseRecordDaoConfig.clearIdentityScope();
        readHistoryDaoConfig.clearIdentityScope();
        shelfRecordInfoDaoConfig.clearIdentityScope();
    }

    public BookInfoDatabaseDao getBookInfoDatabaseDao() {
        return bookInfoDatabaseDao;
    }

    public MessageInfoDao getMessageInfoDao() {
        return messageInfoDao;
    }

    public PurchaseRecordDao getPurchaseRecordDao() {
        return purchaseRecordDao;
    }

    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public ShelfRecordInfoDao getShelfRecordInfoDao() {
        return shelfRecordInfoDao;
    }

}
