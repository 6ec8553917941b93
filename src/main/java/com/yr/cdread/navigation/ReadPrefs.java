/*
 * Stores reading preferences through AppContext's key-value helpers, building each per-book key by
 * appending a fixed suffix to the book id. It keeps a font size, the last read position as a
 * chapter plus start and end offsets, and a list of bookmarks. It also keeps a global reading
 * theme, which a night flag overrides. One instance is shared through getInstance.
 */
package com.yr.cdread.navigation;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.BookMark;

import java.util.ArrayList;
import java.util.List;

public class ReadPrefs {

    private static volatile ReadPrefs instance;

    /**
     * Created on the first call when none exists. The field is volatile, so the stored reference
     * is visible to other threads.
     */
    public static ReadPrefs getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ReadPrefs();
        return instance;
    }

    public void saveFontSize(String bookId, int fontSize) {
        AppContext.saveInt(fontSizeKey(bookId), fontSize);
    }

    public void saveDefaultFontSize(int fontSize) {
        // Stores the default under an empty book id, that is, under the bare suffix key, which
        // differs from the key of every non-empty book id.
        saveFontSize("", fontSize);
    }

    private String fontSizeKey(String bookId) {
        return bookId + "-readFontSize";
    }

    /**
     * Synchronized so two saves through this instance cannot interleave their three writes and mix
     * a chapter with offsets from another call.
     */
    public synchronized void saveReadPosition(String bookId, int readChapter, int readStartPos, int readEndPos) {
        AppContext.saveInt(chapterKey(bookId), readChapter);
        AppContext.saveInt(startPosKey(bookId), readStartPos);
        AppContext.saveInt(endPosKey(bookId), readEndPos);
    }

    /**
     * Returns {chapter, startPos, endPos}. A book that was never saved gives {1, 0, 0}, which is
     * chapter 1 at offset 0.
     */
    public int[] getReadPosition(String bookId) {
        return new int[]{
                AppContext.getInt2(chapterKey(bookId), 1),
                AppContext.getInt2(startPosKey(bookId), 0),
                AppContext.getInt2(endPosKey(bookId), 0)
        };
    }

    private String chapterKey(String bookId) {
        return bookId + "-chapter";
    }

    private String startPosKey(String bookId) {
        return bookId + "-startPos";
    }

    private String endPosKey(String bookId) {
        return bookId + "-endPos";
    }

    public boolean addBookMark(String bookId, BookMark newBookMark) {
        // Loads the stored list as a raw ArrayList, and the loop below treats each element as a
        // BookMark.
        List<BookMark> bookMarks = AppContext.loadObject(bookMarksKey(bookId), ArrayList.class);
        if (bookMarks != null && bookMarks.size() > 0) {
            for (BookMark bookMark : bookMarks) {
                // A bookmark with the same chapter and startPos as an existing one is rejected
                // with false, and nothing is saved. For example, chapter 3 at offset 120 can be
                // marked only once.
                if (bookMark.chapter == newBookMark.chapter && bookMark.startPos == newBookMark.startPos) {
                    return false;
                }
            }
        } else {
            // A null or empty stored list is replaced by a new one.
            bookMarks = new ArrayList<>();
        }
        bookMarks.add(newBookMark);
        // The whole list is written back, replacing the stored value.
        AppContext.saveObject(bookMarksKey(bookId), bookMarks);
        return true;
    }

    public List<BookMark> getBookMarks(String bookId) {
        return AppContext.loadObject(bookMarksKey(bookId), ArrayList.class);
    }

    public void clearBookMarks(String bookId) {
        AppContext.removePreference(bookMarksKey(bookId));
    }

    private String bookMarksKey(String bookId) {
        return bookId + "-marks";
    }

    /**
     * 0:纯白 1:嫩黄 2：嫩绿 3:皮纹 4：灰 5:暗黑
     */
    public void saveReadTheme(int theme) {
        AppContext.saveInt("readTheme", theme);
    }

    /**
     * @return 0:纯白 1:嫩黄 2：嫩绿 3:皮纹 4：灰 5:暗黑
     */
    public int getReadTheme() {
        // Night mode takes priority: while isNight is true, the saved theme is ignored and 5 is
        // returned.
        boolean isNight = AppContext.getBoolean2("isNight", false);
        if (isNight) {
            return 5;
        }
        return AppContext.getInt2("readTheme", 3);//默认皮纹
    }
}
