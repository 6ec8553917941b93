/*
 * Maps ShelfRecordInfo objects to rows of SHELF_RECORD_INFO, with a database-assigned numeric key,
 * and adds "deep" loading that joins each row to its book record. createTable builds the table
 * plus an index on UID. The bind and read methods convert the five columns, storing synced as 0 or
 * 1. The deep path builds one cached LEFT JOIN select through getSelectDeep, fills the shelf
 * entity from the leading columns and the related book entity from the rest via loadCurrentDeep,
 * and runs it for one key (loadDeep) or a caller-given clause (queryDeep). The deep methods and
 * attachEntity rely on the session passed to the two-argument constructor.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SHELF_RECORD_INFO".
 */
public class ShelfRecordInfoDao extends AbstractDao<ShelfRecordInfo, Long> {

    public static final String TABLENAME = "SHELF_RECORD_INFO";

    /**
     * Properties of entity ShelfRecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id and declared INTEGER PRIMARY KEY AUTOINCREMENT, so it is
         * SQLite's rowid and is assigned on insert when left NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Synced = new Property(4, boolean.class, "synced", false, "SYNCED");
    }

    /**
     * Set only by the two-argument constructor. The join select and attachEntity read it, so with
     * the one-argument constructor they work with a null session.
     */
    private DaoSession daoSession;

    /**
     * Cached join SELECT text, built on the first call to getSelectDeep.
     */
    private String selectDeep;

    public ShelfRecordInfoDao(DaoConfig config) {
        super(config);
    }

    public ShelfRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The same constraint prefix is reused for the index statement, so ifNotExists covers both
        // the table and IDX_SHELF_RECORD_INFO_UID.
        db.execSQL("CREATE TABLE " + constraint + "\"SHELF_RECORD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"SYNCED\" INTEGER NOT NULL );"); // 4: synced
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHELF_RECORD_INFO_UID ON \"SHELF_RECORD_INFO\"" +
                " (\"UID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_RECORD_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds the five columns at parameters 1 to 5. A null id leaves parameter 1 NULL, so on insert
     * SQLite assigns a new rowid.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShelfRecordInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getTime());
        // The boolean is stored as an integer: true binds 1 and false binds 0. The readers turn
        // any non-zero value back into true.
        stmt.bindLong(5, entity.getSynced() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShelfRecordInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getSynced() ? 1L: 0L);
    }

    /**
     * After the base class attaches the entity, it is given this DAO's session, so the entity can
     * reach other DAOs through it.
     */
    @Override
    protected final void attachEntity(ShelfRecordInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads the rowid key from the first column of the row block. It is boxed as Long, and NULL
     * becomes null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ShelfRecordInfo readEntity(Cursor cursor, int offset) {
        ShelfRecordInfo entity = new ShelfRecordInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.getLong(offset + 3), // time
            cursor.getShort(offset + 4) != 0 // synced
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ShelfRecordInfo entity, int offset) {
        // In-place refresh using the same column order as the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setSynced(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShelfRecordInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShelfRecordInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShelfRecordInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The string is built once and cached. It selects every shelf column under alias T, then every
     * book column under alias T0, from a LEFT JOIN on BOOK_ID = ID. The LEFT JOIN keeps shelf rows
     * with no matching book, and their T0 columns come back NULL. The trailing space lets callers
     * append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBookInfoDatabaseDao().getAllColumns());
            builder.append(" FROM SHELF_RECORD_INFO T");
            builder.append(" LEFT JOIN BOOK_INFO_DATABASE T0 ON T.\"BOOK_ID\"=T0.\"ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The shelf entity comes from the leading columns. The book entity starts right after them:
     * with five shelf columns, book columns begin at cursor index 5. The lock flag is passed to
     * loadCurrent for identity-scope locking.
     */
    protected ShelfRecordInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        ShelfRecordInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setBookInfo(loadCurrentOther(daoSession.getBookInfoDatabaseDao(), cursor, offset));

        return entity;    
    }

    public ShelfRecordInfo loadDeep(Long key) {
        // Fails unless the table has exactly one primary-key column, since the WHERE clause binds
        // a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality on T._id with one placeholder, filled from keyArray as the key's
        // decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A second row throws, with the row count in the message. The
            // finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ShelfRecordInfo objects. */
    public List<ShelfRecordInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor skips the lock and returns
        // an empty list.
        int count = cursor.getCount();
        List<ShelfRecordInfo> list = new ArrayList<ShelfRecordInfo>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and pre-sized for count
            // entries. That is why loadCurrentDeep is called with lock false, and the finally
            // block unlocks even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * The cursor is closed after reading, even if reading throws. Callers must not use it
     * afterwards.
     */
    protected List<ShelfRecordInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ShelfRecordInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the join clause. It must begin with a keyword
        // such as WHERE, and name columns through the aliases T and T0, with selectionArg filling
        // its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
