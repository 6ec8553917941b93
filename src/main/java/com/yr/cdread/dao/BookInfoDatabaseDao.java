/*
 * greenDAO mapping between BookInfoDatabase entities and the BOOK_INFO_DATABASE table, keyed by
 * the string id. Both bindValues overloads write the same 20 columns in the same order, and
 * readEntity reads them back by offset. Properties, createTable, the bind indexes and the cursor
 * offsets must therefore agree: the property with ordinal n is bound at index n+1 and read at
 * offset+n. Tags pass through StringConverter, time is the one NOT NULL non-key column, and the
 * key is the id itself, not the SQLite row id.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.convert.StringConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_INFO_DATABASE".
 */
public class BookInfoDatabaseDao extends AbstractDao<BookInfoDatabase, String> {

    /**
     * The same name createTable and dropTable spell out in their SQL.
     */
    public static final String TABLENAME = "BOOK_INFO_DATABASE";

    /**
     * Properties of entity BookInfoDatabase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property with the primary-key flag set to true.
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
        /**
         * The only primitive property, so its column is INTEGER NOT NULL and it never reads as
         * null.
         */
        public final static Property Time = new Property(13, long.class, "time", false, "TIME");
        /**
         * Text in the table although BookInfo holds an int; BookInfo.parse converts it and falls
         * back to 0.
         */
        public final static Property ChapterFreeNum = new Property(14, String.class, "chapterFreeNum", false, "CHAPTER_FREE_NUM");
        public final static Property IsPay = new Property(15, String.class, "isPay", false, "IS_PAY");
        public final static Property PayPrice = new Property(16, String.class, "payPrice", false, "PAY_PRICE");
        public final static Property PayFakerPrice = new Property(17, String.class, "payFakerPrice", false, "PAY_FAKER_PRICE");
        public final static Property NovelChapterIspay = new Property(18, String.class, "novelChapterIspay", false, "NOVEL_CHAPTER_ISPAY");
        /**
         * Ordinal 19 is the last column; a new column would take ordinal 20, bind index 21 and
         * cursor offset 20.
         */
        public final static Property IsFree = new Property(19, String.class, "isFree", false, "IS_FREE");
    }

    /**
     * One instance, used both when binding and when reading the TAGS column.
     */
    private final StringConverter tagsConverter = new StringConverter();

    public BookInfoDatabaseDao(DaoConfig config) {
        super(config);
    }

    /**
     * Neither constructor does any setup beyond the superclass.
     */
    public BookInfoDatabaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order matches the Property ordinals; ID is TEXT PRIMARY KEY NOT NULL, so two rows
        // can never share an id and a row without an id cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO_DATABASE\" (" + //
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
                "\"TIME\" INTEGER NOT NULL ," + // 13: time
                "\"CHAPTER_FREE_NUM\" TEXT," + // 14: chapterFreeNum
                "\"IS_PAY\" TEXT," + // 15: isPay
                "\"PAY_PRICE\" TEXT," + // 16: payPrice
                "\"PAY_FAKER_PRICE\" TEXT," + // 17: payFakerPrice
                "\"NOVEL_CHAPTER_ISPAY\" TEXT," + // 18: novelChapterIspay
                "\"IS_FREE\" TEXT);"); // 19: isFree
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO_DATABASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfoDatabase entity) {
        // A null field is skipped rather than bound, so clearing first is what makes its slot
        // NULL; without it a reused statement would keep the previous entity's value there.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so ordinal 0 goes to index 1.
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
            // The list is written as one text value made by the converter; a null list leaves the
            // column NULL.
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
        // Bound without a null check because time is a primitive long.
        stmt.bindLong(14, entity.getTime());
 
        String chapterFreeNum = entity.getChapterFreeNum();
        if (chapterFreeNum != null) {
            stmt.bindString(15, chapterFreeNum);
        }
 
        String isPay = entity.getIsPay();
        if (isPay != null) {
            stmt.bindString(16, isPay);
        }
 
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(17, payPrice);
        }
 
        String payFakerPrice = entity.getPayFakerPrice();
        if (payFakerPrice != null) {
            stmt.bindString(18, payFakerPrice);
        }
 
        String novelChapterIspay = entity.getNovelChapterIspay();
        if (novelChapterIspay != null) {
            stmt.bindString(19, novelChapterIspay);
        }
 
        String isFree = entity.getIsFree();
        if (isFree != null) {
            // Index 20 holds the last property, ordinal 19.
            stmt.bindString(20, isFree);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the Android SQLiteStatement;
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfoDatabase entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        // Index 1 through index 20 match the other overload one for one.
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
            // Converted by the same instance as in the other overload.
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
        // Index 14, ordinal 13, always bound.
        stmt.bindLong(14, entity.getTime());
 
        String chapterFreeNum = entity.getChapterFreeNum();
        if (chapterFreeNum != null) {
            stmt.bindString(15, chapterFreeNum);
        }
 
        String isPay = entity.getIsPay();
        if (isPay != null) {
            stmt.bindString(16, isPay);
        }
 
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(17, payPrice);
        }
 
        String payFakerPrice = entity.getPayFakerPrice();
        if (payFakerPrice != null) {
            stmt.bindString(18, payFakerPrice);
        }
 
        String novelChapterIspay = entity.getNovelChapterIspay();
        if (novelChapterIspay != null) {
            stmt.bindString(19, novelChapterIspay);
        }
 
        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(20, isFree);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row; a NULL id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BookInfoDatabase readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query. The
        // arguments follow the BookInfoDatabase constructor, which must list fields in column
        // order.
        BookInfoDatabase entity = new BookInfoDatabase( //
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
            cursor.getLong(offset + 13), // time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // chapterFreeNum
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isPay
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // payPrice
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // payFakerPrice
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // novelChapterIspay
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // isFree
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookInfoDatabase entity, int offset) {
        // Fills an existing entity in place; every column is written, so a NULL in the row clears
        // any value the entity held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVip(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // TAGS goes through the same converter as on write.
        entity.setTags(cursor.isNull(offset + 7) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWords(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Read without a null check; the NOT NULL column guarantees a value.
        entity.setTime(cursor.getLong(offset + 13));
        entity.setChapterFreeNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsPay(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPayPrice(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPayFakerPrice(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNovelChapterIspay(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsFree(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }

    @Override
    protected final String updateKeyAfterInsert(BookInfoDatabase entity, long rowId) {
        // The id is supplied by the caller, so the row id from the insert is ignored and the key
        // stays the string id.
        return entity.getId();
    }

    @Override
    public String getKey(BookInfoDatabase entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookInfoDatabase entity) {
        // An entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update calls rewrite existing rows through this DAO.
        return true;
    }

}
