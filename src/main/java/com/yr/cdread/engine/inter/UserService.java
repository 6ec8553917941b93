/*
 * Declares the user requests, each returning an Observable. They cover config info with or without
 * a config type, buying a chapter with book coins, the chapter ids listed for a user and a book,
 * and fetching or syncing user info.
 */
package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;

import java.util.List;

public interface UserService {

    io.reactivex.Observable<BaseResult<ConfigInfo>> getConfigInfo();

    /**
     * 获取配置信息
     */
    io.reactivex.Observable<BaseResult<ConfigInfo>> getConfigInfo(int configType);

    /**
     * 用书币购买小说
     *
     * @param chapter_id     购买章节id
     * @param buy_type       购买方式
     * @param book_coin      书币价格
     * @param next_book_coin 下一章节价格
     */
    io.reactivex.Observable<ChapterPayResult> payChapter(String bookId, int chapter_id, String buy_type, String book_coin, String next_book_coin);

    /**
     * Unlike payChapter, this takes the user id explicitly.
     */
    io.reactivex.Observable<BaseResult<List<String>>> getChapterIds(String userId, String bookId);

    io.reactivex.Observable<BaseResult<UserInfo>> getUserInfo();

    io.reactivex.Observable<BaseResult<UserInfo>> syncUserInfo(int uid);
}
