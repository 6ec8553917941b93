/*
 * Maps PurchaseRecord objects to PURCHASE_RECORD, a table with an auto-assigned long key, three
 * text columns and one required integer. bindValues writes the fields as parameters 1 to 5, and
 * readEntity reads them back from cursor positions offset to offset+4. updateKeyAfterInsert stores
 * the row id SQLite picked into the entity. The base class uses getKey and hasKey to decide
 * whether an object already has a row.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.PurchaseRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PURCHASE_RECORD".
 */
public class PurchaseRecordDao extends AbstractDao<PurchaseRecord, Long> {

    public static final String TABLENAME = "PURCHASE_RECORD";

    /**
     * Properties of entity PurchaseRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * purchaseType is a primitive int, matching the NOT NULL column. Since it can never be
         * absent, it has no null branch on write or read.
         */
        public final static Property PurchaseType = new Property(4, int.class, "purchaseType", false, "PURCHASE_TYPE");
    }

    public PurchaseRecordDao(DaoConfig config) {
        super(config);
    }

    public PurchaseRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row with
        // the largest id is deleted. The cost is tracking the highest id in sqlite_sequence.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"CHAPTER_ID\" TEXT," + // 3: chapterId
                "\"PURCHASE_TYPE\" INTEGER NOT NULL );"); // 4: purchaseType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PurchaseRecord entity) {
        // Clearing first leaves any skipped parameter as NULL. Here that can only be id, uid,
        // bookId or chapterId, since purchaseType is bound every time.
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
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }
        // The int is widened to long for binding; readEntity reads it back with cursor.getInt.
        stmt.bindLong(5, entity.getPurchaseType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PurchaseRecord entity) {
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
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }
        stmt.bindLong(5, entity.getPurchaseType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PurchaseRecord readEntity(Cursor cursor, int offset) {
        // purchaseType is read with getInt and no isNull check, because the NOT NULL constraint
        // guarantees the column holds a value.
        PurchaseRecord entity = new PurchaseRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterId
            cursor.getInt(offset + 4) // purchaseType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PurchaseRecord entity, int offset) {
        // Refreshes an existing instance field by field; a NULL text column resets that field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurchaseType(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(PurchaseRecord entity, long rowId) {
        // Copies the assigned key into the entity so the same object can be updated or deleted
        // later. A record inserted with id 7 already set gets rowId 7 and keeps it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PurchaseRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PurchaseRecord entity) {
        // Throws on a null entity, unlike getKey. A null id means the record has not been inserted
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
