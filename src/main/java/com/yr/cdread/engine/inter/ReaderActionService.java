package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;

/**
 * Usage statistics; the void reports run in the background and ignore their results.
 */
public interface ReaderActionService {

    /**
     * 新设备激活, reported once per install.
     */
    void init();

    /**
     * 官网下载APP用户
     */
    io.reactivex.Observable<BaseResult<String>> reportAppDown();

    /**
     * Reports a source code (tab, list, position or category id).
     */
    void recordEvent(int oid);

    void recordSearchKeyword(String keyword);

    void reportFeedback(String bookId);

    /**
     * Reports a reading session of one book, with its source and the number of pages turned.
     */
    void reportRead(String bookId, int from, int pageChangeCount);

    /**
     * Reports the chapters read, a JSON array of ReportChapterInfo.
     */
    io.reactivex.Observable<BaseResult<String>> reportChapters(String chapters);
}
