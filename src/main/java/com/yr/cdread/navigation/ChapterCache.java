/*
 * Caches a book's chapter list and chapter texts. saveChapters writes the chapter list through
 * CacheUtils as JSON, under a key derived from the book id, and loadChapters parses it back.
 * saveChapterContent writes chapter texts to per-chapter files, and getChapterFile looks them up.
 * getInstance creates one instance on first use and shares it.
 */
package com.yr.cdread.navigation;

import com.google.gson.reflect.TypeToken;
import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.utils.CacheUtils;
import com.yr.cdread.utils.FileUtils;
import com.yr.cdread.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ChapterCache {

    private static ChapterCache instance;

    public static ChapterCache getInstance() {
        if (instance == null) {
            instance = new ChapterCache();
        }
        return instance;
    }

    public void saveChapters(String bookId, List<ChapterInfo> ChapterInfos) {
        // Nothing is written for an empty id or for a null or empty list, so any list already
        // cached for the book stays as it was.
        if (StringUtils.isEmpty(bookId) || ChapterInfos == null || ChapterInfos.size() <= 0) {
            return;
        }
        // Creates the data folder under Constants.cacheDir when it is missing, before storing.
        File bookDir = new File(Constants.cacheDir, "data");
        if (!bookDir.exists()) {
            FileUtils.ensureDirectory(bookDir.getAbsolutePath());
        }
        CacheUtils.forContext(AppContext.getInstance())
                .put(getTocKey(bookId), AppContext.getInstance().getGson().toJson(ChapterInfos));
    }

    public List<ChapterInfo> loadChapters(String bookId) {
        List<ChapterInfo> result = null;
        try {
            if (StringUtils.isEmpty(bookId)) { return null; }
            // The key comes from getTocKey. For example, book id 42 reads the entry "42-bookToc"
            // that saveChapters wrote.
            String chapterJson = CacheUtils.forContext(AppContext.getInstance()).get(getTocKey(bookId));
            if (!StringUtils.isEmpty(chapterJson)) {
                // The TypeToken keeps the generic element type, so Gson builds ChapterInfo objects
                // instead of generic maps.
                Type type = new TypeToken<List<ChapterInfo>>() {
                }.getType();
                result = AppContext.getInstance().getGson().fromJson(chapterJson, type);
            }
        } catch (Exception e) {
            // Any read or parse failure is printed, and null is returned just as for a missing
            // entry.
            e.printStackTrace();
        }
        return result;
    }

    private String getTocKey(String bookId) {
        return bookId + "-bookToc";
    }

    /**
     * 获取已缓存的章节文件
     *
     * @param bookId  书籍id
     * @param chapter 章节position
     * @return 缓存好的章节文件，内容过短时为null
     */
    public File getChapterFile(String bookId, int chapter) {
        File chapterFile = FileUtils.getOrCreateCacheFile(bookId, chapter);
        // Files of 50 bytes or less count as not cached, so an empty new file or a very short body
        // returns null, the same as no file.
        if (chapterFile != null && chapterFile.length() > 50) {
            return chapterFile;
        }
        return null;
    }

    public void saveChapterContent(String bookId, int chapter, ChapterInfo chapterInfo) {
        FileUtils.writeToFile(FileUtils.getOrCreateCacheFile(bookId, chapter).getAbsolutePath(), chapterInfo.getContent(), false);
    }

}
