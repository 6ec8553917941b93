/*
 * Maps ReadHistory objects to and from rows of the READ_HISTORY table through the greenDAO
 * AbstractDao base class, keyed by a text id. The static createTable and dropTable manage the
 * schema, and the column order they use is shared by the Properties ordinals, the bind methods and
 * the cursor readers. On write, the base class hands a prepared statement to one of the two
 * bindValues methods, which fill 25 parameters from the entity's getters. On read, the readEntity
 * overloads turn a cursor row back into an object, and the tags list passes through a
 * StringConverter in both directions.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.convert.StringConverter;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "READ_HISTORY".
 */
public class ReadHistoryDao extends AbstractDao<ReadHistory, String> {

    /**
     * Table name, written the same way as in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "READ_HISTORY";

    /**
     * Properties of entity ReadHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal i of each Property is its column position: the cursor readers read it at offset
         * + i and the bind methods bind it at parameter i + 1. Adding or reordering a column means
         * changing all of these places together.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Vip = new Property(1, String.class, "vip", false, "VIP");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public final static Property RecImg = new Property(6, String.class, "recImg", false, "REC_IMG");
        public final static Property Tags = new Property(7, String.class, "tags", false, "TAGS");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property Words = new Property(9, String.class, "words", false, "WORDS");
        public final static Property Update = new Property(10, String.class, "update", false, "UPDATE");
        public final static Property Chapter = new Property(11, String.class, "chapter", false, "CHAPTER");
        public final static Property Hit = new Property(12, String.class, "hit", false, "HIT");
        public final static Property LastChapterIndex = new Property(13, int.class, "lastChapterIndex", false, "LAST_CHAPTER_INDEX");
        public final static Property LastChapterName = new Property(14, String.class, "lastChapterName", false, "LAST_CHAPTER_NAME");
        public final static Property LastContent = new Property(15, String.class, "lastContent", false, "LAST_CONTENT");
        public final static Property Time = new Property(16, long.class, "time", false, "TIME");
        public final static Property ReadProgress = new Property(17, String.class, "readProgress", false, "READ_PROGRESS");
        public final static Property ChapterId = new Property(18, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterFreeNum = new Property(19, String.class, "chapterFreeNum", false, "CHAPTER_FREE_NUM");
        public final static Property IsPay = new Property(20, String.class, "isPay", false, "IS_PAY");
        public final static Property PayPrice = new Property(21, String.class, "payPrice", false, "PAY_PRICE");
        public final static Property PayFakerPrice = new Property(22, String.class, "payFakerPrice", false, "PAY_FAKER_PRICE");
        public final static Property NovelChapterIspay = new Property(23, String.class, "novelChapterIspay", false, "NOVEL_CHAPTER_ISPAY");
        public final static Property IsFree = new Property(24, String.class, "isFree", false, "IS_FREE");
    }

    /**
     * One converter instance, shared by both bindValues methods and both readEntity methods, turns
     * the tags list into the single TEXT value of column TAGS and back.
     */
    private final StringConverter tagsConverter = new StringConverter();

    /**
     * Without a session, so this DAO works against the table alone.
     */
    public ReadHistoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the session to the base class only; no entity here is given a session reference.
     */
    public ReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes a no-op when the table already exists,
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID, LAST_CHAPTER_INDEX, TIME and CHAPTER_ID are NOT NULL. Their entity fields are
        // primitives or the key, so the bind methods always bind them (or the key), while every
        // other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VIP\" TEXT," + // 1: vip
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"COVER\" TEXT," + // 4: cover
                "\"AUTHOR\" TEXT," + // 5: author
                "\"REC_IMG\" TEXT," + // 6: recImg
                "\"TAGS\" TEXT," + // 7: tags
                "\"DESCRIPTION\" TEXT," + // 8: description
                "\"WORDS\" TEXT," + // 9: words
                "\"UPDATE\" TEXT," + // 10: update
                "\"CHAPTER\" TEXT," + // 11: chapter
                "\"HIT\" TEXT," + // 12: hit
                "\"LAST_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 13: lastChapterIndex
                "\"LAST_CHAPTER_NAME\" TEXT," + // 14: lastChapterName
                "\"LAST_CONTENT\" TEXT," + // 15: lastContent
                "\"TIME\" INTEGER NOT NULL ," + // 16: time
                "\"READ_PROGRESS\" TEXT," + // 17: readProgress
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 18: chapterId
                "\"CHAPTER_FREE_NUM\" TEXT," + // 19: chapterFreeNum
                "\"IS_PAY\" TEXT," + // 20: isPay
                "\"PAY_PRICE\" TEXT," + // 21: payPrice
                "\"PAY_FAKER_PRICE\" TEXT," + // 22: payFakerPrice
                "\"NOVEL_CHAPTER_ISPAY\" TEXT," + // 23: novelChapterIspay
                "\"IS_FREE\" TEXT);"); // 24: isFree
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for the greenDAO DatabaseStatement wrapper. The body
     * must stay identical to the SQLiteStatement overload, since either one may be used depending
     * on the database wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistory entity) {
        // Statements are reused between entities, so old bindings are cleared first. A null field
        // then skips its bind and the parameter stays NULL, rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound. On insert that writes NULL into a NOT NULL primary
        // key, so callers need an id set before saving.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(2, vip);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }

        String recImg = entity.getRecImg();
        if (recImg != null) {
            stmt.bindString(7, recImg);
        }

        // The list is stored as one string produced by the converter. An empty list is not null,
        // so it is still passed to the converter and bound.
        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tagsConverter.convertToDatabaseValue(tags));
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }

        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(10, words);
        }

        String update = entity.getUpdate();
        if (update != null) {
            stmt.bindString(11, update);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(12, chapter);
        }

        String hit = entity.getHit();
        if (hit != null) {
            stmt.bindString(13, hit);
        }
        // Primitive fields have no null check and are always bound. For example, an entity with
        // lastChapterIndex 0 stores 0, never NULL.
        stmt.bindLong(14, entity.getLastChapterIndex());

        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(15, lastChapterName);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(16, lastContent);
        }
        stmt.bindLong(17, entity.getTime());

        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(18, readProgress);
        }
        stmt.bindLong(19, entity.getChapterId());

        String chapterFreeNum = entity.getChapterFreeNum();
        if (chapterFreeNum != null) {
            stmt.bindString(20, chapterFreeNum);
        }

        String isPay = entity.getIsPay();
        if (isPay != null) {
            stmt.bindString(21, isPay);
        }

        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(22, payPrice);
        }

        String payFakerPrice = entity.getPayFakerPrice();
        if (payFakerPrice != null) {
            stmt.bindString(23, payFakerPrice);
        }

        String novelChapterIspay = entity.getNovelChapterIspay();
        if (novelChapterIspay != null) {
            stmt.bindString(24, novelChapterIspay);
        }

        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(25, isFree);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. Parameter
     * numbers are 1-based, so the tags column with ordinal 7 goes to index 8.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistory entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(2, vip);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }

        String recImg = entity.getRecImg();
        if (recImg != null) {
            stmt.bindString(7, recImg);
        }

        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tagsConverter.convertToDatabaseValue(tags));
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }

        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(10, words);
        }

        String update = entity.getUpdate();
        if (update != null) {
            stmt.bindString(11, update);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(12, chapter);
        }

        String hit = entity.getHit();
        if (hit != null) {
            stmt.bindString(13, hit);
        }
        stmt.bindLong(14, entity.getLastChapterIndex());

        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(15, lastChapterName);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(16, lastContent);
        }
        stmt.bindLong(17, entity.getTime());

        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(18, readProgress);
        }
        stmt.bindLong(19, entity.getChapterId());

        String chapterFreeNum = entity.getChapterFreeNum();
        if (chapterFreeNum != null) {
            stmt.bindString(20, chapterFreeNum);
        }

        String isPay = entity.getIsPay();
        if (isPay != null) {
            stmt.bindString(21, isPay);
        }

        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(22, payPrice);
        }

        String payFakerPrice = entity.getPayFakerPrice();
        if (payFakerPrice != null) {
            stmt.bindString(23, payFakerPrice);
        }

        String novelChapterIspay = entity.getNovelChapterIspay();
        if (novelChapterIspay != null) {
            stmt.bindString(24, novelChapterIspay);
        }

        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(25, isFree);
        }
    }

    /**
     * The key is the first column of the row block starting at offset. A NULL there yields a null
     * key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ReadHistory readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor, reading columns offset + 0 to
        // offset + 24 in schema order. Nullable text columns are checked with isNull so that SQL
        // NULL becomes Java null. The three NOT NULL numeric columns are read directly into
        // primitives.
        ReadHistory entity = new ReadHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vip
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recImg
                cursor.isNull(offset + 7) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // tags
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // words
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // update
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chapter
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // hit
                cursor.getInt(offset + 13), // lastChapterIndex
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastChapterName
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastContent
                cursor.getLong(offset + 16), // time
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // readProgress
                cursor.getInt(offset + 18), // chapterId
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // chapterFreeNum
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // isPay
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // payPrice
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // payFakerPrice
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // novelChapterIspay
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // isFree
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ReadHistory entity, int offset) {
        // Overwrites every field of an existing entity from the row, including the id. This lets
        // the base class refresh an object in place with the same column mapping as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVip(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL TAGS column sets tags to null rather than an empty list. Otherwise the stored
        // string goes back through the converter.
        entity.setTags(cursor.isNull(offset + 7) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWords(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Read without a null check because the column is NOT NULL in the schema.
        entity.setLastChapterIndex(cursor.getInt(offset + 13));
        entity.setLastChapterName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTime(cursor.getLong(offset + 16));
        entity.setReadProgress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChapterId(cursor.getInt(offset + 18));
        entity.setChapterFreeNum(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsPay(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPayPrice(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPayFakerPrice(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNovelChapterIspay(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsFree(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    /**
     * The primary key is the text id the caller supplied, so SQLite's numeric rowId is not used.
     * The key after insert is just the entity's own id.
     */
    @Override
    protected final String updateKeyAfterInsert(ReadHistory entity, long rowId) {
        return entity.getId();
    }

    /**
     * Null-tolerant lookup used by the base class for identity handling. A null entity gives a
     * null key.
     */
    @Override
    public String getKey(ReadHistory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A key counts as present only when the id is non-null. An empty string id still counts as
     * present.
     */
    @Override
    public boolean hasKey(ReadHistory entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that entities of this type have setters, as used by
     * readEntity(cursor, entity, offset), so existing objects can be refreshed from a row.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
