package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPrice;

/**
 * Chapter price and content requests.
 */
public interface ChapterService {

    /**
     * 获取阅读章节的价格
     */
    io.reactivex.g<BaseResult<ChapterPrice>> getChapterPrice(String chapterId);

    /**
     * 获取小说书籍的内容
     */
    io.reactivex.g<BaseResult<ChapterInfo>> getChapterInfo(String tag,
                                                       String equip_type,
                                                       int device_id,
                                                       int book_id, int chapter_id);

}
