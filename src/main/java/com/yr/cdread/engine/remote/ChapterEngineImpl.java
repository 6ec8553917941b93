/*
 * Implements ChapterService by forwarding to the ChapterApi built on the book base URL; the
 * content request adds an MD5 of the chapter id to its parameters.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPrice;
import com.yr.cdread.engine.api.ChapterApi;
import com.yr.cdread.engine.inter.ChapterService;
import com.yr.cdread.utils.Md5Utils;

import io.reactivex.Observable;

/**
 * Chapter price and content requests on the ?service= host.
 */
public class ChapterEngineImpl extends BaseApi implements ChapterService {

    private ChapterApi chapterService;

    public ChapterEngineImpl() {
        super(Constants.getBookBaseUrl());
        chapterService = retrofit.create(ChapterApi.class);
    }

    @Override
    public Observable<BaseResult<ChapterPrice>> getChapterPrice(String chapterIds) {
        // chapterIds goes through as one string, unchanged.
        return chapterService.getChapterPrice(chapterIds);
    }

    @Override
    public Observable<BaseResult<ChapterInfo>> getChapterContent(String chapterId, String isVip, int isPay, int chapterIsPay, int isFree) {
        // The four flags are passed through untouched; only the trailing MD5 of chapterId is
        // computed here.
        return chapterService.getChapterInfo(chapterId, isVip, isPay, chapterIsPay, isFree, Md5Utils.md5(chapterId));
    }
}
