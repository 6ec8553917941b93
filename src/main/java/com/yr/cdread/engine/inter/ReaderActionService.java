package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;

/**
 * Reader settings; the setters return nothing, so their changes are not reported back.
 */
public interface ReaderActionService {

    /**
     * Sets up the reader client and returns nothing.
     */
    void initClient();

    /**
     * 获取读者设置
     */
    io.reactivex.g<BaseResult<String>> getReadSetting();

    /**
     * The value is stored with no range check shown here.
     */
    void setFontSize(int fontSize);

    void setFontFamily(String fontFamily);

    /**
     * 应用设置页主题，背景，简洁
     */
    void applySetting(String settingType);

    /**
     * The position is stored as a chapter id plus an offset inside that chapter.
     */
    void saveProgress(String id, int chapterId, int chapterPosition);

    /**
     * Fetches one setting named by its type.
     */
    io.reactivex.g<BaseResult<String>> fetchSetting(String settingType);
}
