/*
 * Declares two reactive chapter requests: the price of the chapters whose ids are passed as one
 * string, and one chapter's content, requested with VIP, payment and free flags.
 */
package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPrice;

public interface ChapterService {

    /**
     * 获取阅读章节的价格
     */
    io.reactivex.Observable<BaseResult<ChapterPrice>> getChapterPrice(String chapterIds);

    /**
     * 获取小说书籍的内容
     */
    io.reactivex.Observable<BaseResult<ChapterInfo>> getChapterContent(String chapterId,
                                                       String isVip,
                                                       int isPay,
                                                       int chapterIsPay, int isFree);

}
