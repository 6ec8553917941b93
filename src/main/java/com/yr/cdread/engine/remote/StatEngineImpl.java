/*
 * Sends usage reports to the stats base URL through LogApi. Reports that return void subscribe at
 * once through send; reportAppDown and reportChapters return their Observable and send nothing
 * until the caller subscribes. init adds a once-only guard kept in app preferences.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.engine.api.LogApi;
import com.yr.cdread.engine.inter.ReaderActionService;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Usage statistics on the stats host. The void reports subscribe themselves in the background
 * and ignore their results; the device id is sent as the open key, today's date as the day.
 */
public class StatEngineImpl extends BaseApi implements ReaderActionService {

    private static final String KEY_USER_ADD = "sp_key_is_report_user_add";

    private LogApi logService;

    public StatEngineImpl() {
        super(Constants.getStatBaseUrl());
        logService = retrofit.create(LogApi.class);
    }

    private static String openKey() {
        return DensityUtils.getDeviceId(AppContext.getInstance());
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device locale; the date is taken in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static void send(Observable<BaseResult<String>> request) {
        // Runs the request on the io scheduler and hands the result to a BaseObserver, so callers
        // never wait for it.
        request.subscribeOn(Schedulers.io()).subscribe(new BaseObserver<>());
    }

    /**
     * Reports a new device once; the flag is saved only after an accepted report.
     */
    @Override
    public void init() {
        // If the report fails or is rejected, the flag stays false and the next init reports
        // again.
        if (!AppContext.getBoolean(KEY_USER_ADD, false)) {
            send(logService.logUserAdd(openKey(), today())
                    .doOnNext(result -> {
                        if (result != null && result.checkParams()) {
                            AppContext.saveBoolean(KEY_USER_ADD, true);
                        }
                    }));
        }
    }

    @Override
    public Observable<BaseResult<String>> reportAppDown() {
        return logService.logAppDown(openKey(), today());
    }

    @Override
    public void recordEvent(int oid) {
        send(logService.logOrigin(oid));
    }

    @Override
    public void recordSearchKeyword(String keyword) {
        send(logService.logSearch(keyword));
    }

    @Override
    public void reportFeedback(String bookId) {
        send(logService.logFeedback(bookId));
    }

    @Override
    public void reportRead(String bookId, int from, int pageChangeCount) {
        // from and pageChangeCount are forwarded unchanged; the last argument is always 1.
        send(logService.logNovelRead(bookId, from, pageChangeCount, 1));
    }

    @Override
    public Observable<BaseResult<String>> reportChapters(String chapters) {
        return logService.logChapterRead(chapters);
    }
}
