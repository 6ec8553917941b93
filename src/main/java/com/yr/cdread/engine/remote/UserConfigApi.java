/*
 * Talks to the user service for config, user info and chapter purchases. Fetching config is the
 * main path: a successful result is stored in AppContext. When that result carries a user, it also
 * starts a background merge of server purchase records, a network shelf fetch, a one-time
 * migration of legacy local shelf rows, and a shelf sync. User-info fetches store the returned
 * user, while chapter queries and payments go straight to the Retrofit service.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.engine.api.AppApi;
import com.yr.cdread.engine.inter.UserService;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UserConfigApi extends BaseApi implements UserService {

    private AppApi userConfigService;

    public UserConfigApi() {
        super(Constants.getUserBaseUrl());
        userConfigService = retrofit.create(AppApi.class);
    }

    @Override
    public io.reactivex.Observable<BaseResult<ConfigInfo>> getConfigInfo() {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Sends the stored id only for a logged-in user (login status 1); a missing or logged-out
        // user sends 0, so stored id 42 with status 0 gives 0.
        int uid = userInfo != null && userInfo.getLoginStatus() == 1 ? userInfo.getuId() : 0;
        return getConfigInfo(uid);
    }

    @Override
    public io.reactivex.Observable<BaseResult<ConfigInfo>> getConfigInfo(int uid) {
        return userConfigService.getConfig(uid)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext((BaseResult<ConfigInfo> result) -> {
                    // Side effects run only for a result that passes checkParams and has data; any
                    // other result is passed downstream unchanged.
                    if (result != null && result.checkParams() && result.getData() != null) {
                        ConfigInfo configInfo = result.getData();
                        AppContext.getInstance().setConfigInfo(configInfo);
                        if (configInfo.getUserInfo() != null) {
                            int mUid = configInfo.getUserInfo().getuId();
                            AppContext.getInstance().setUserInfo(configInfo.getUserInfo());
                            // The purchase merge runs on the app's cached thread pool, not on this
                            // stream's thread, so it can finish after the result has been emitted.
                            AppContext.getInstance().getCachedThreadPool().submit(() -> {
                                //同步移动端的购买记录
                                AppContext.getInstance().loadPurchaseRecords(String.valueOf(configInfo.getUserInfo().getuId()));
                                //同步服务端数据
                                if (configInfo.getNovelPayList() != null) {
                                    // toSave collects only server ids that are not already
                                    // purchased locally. records is a copy, so the stored map is
                                    // not changed. Putting each new id into records also skips
                                    // duplicates within the server list: local {a} with server [a,
                                    // b, b] gives toSave [b].
                                    List<String> toSave = new LinkedList<>();
                                    Map records = new TreeMap<>(AppContext.getInstance().getPurchasedBooks());
                                    for (String item : configInfo.getNovelPayList()) {
                                        if (!records.containsKey(item)) {
                                            records.put(item, item);
                                            toSave.add(item);
                                        }
                                    }
                                    // Called even when toSave is empty.
                                    AppContext.getInstance().savePurchaseRecords(toSave, String.valueOf(mUid));
                                }
                            });
                            //同步书架数据（网络）
                            EngineManager.getInstance().getBookEngine().fetchShelfBooks(String.valueOf(mUid))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver());
                            //迁移本地数据库数据（本地数据库）
                            if (AppContext.getInstance().getDaoSession().getShelfRecordInfoDao().count() == 0
                                    && !AppContext.getBoolean2("has_migrate_db", false)) {
                                // Migration runs only when the shelf record table is empty and the
                                // has_migrate_db flag is unset; legacy rows are converted to
                                // BookInfo and added to this user's shelf.
                                List<BookInfoDatabase> bookInfoDatabase = BookInfoDatabaseHelper.getInstance().findAll();
                                if (bookInfoDatabase != null && !bookInfoDatabase.isEmpty()) {
                                    List<BookInfo> toMigrate = new LinkedList<>();
                                    for (BookInfoDatabase database : bookInfoDatabase) {
                                        toMigrate.add(BookInfo.parse(database));
                                    }

                                    // If the add result passes checkParams, the flag is set and
                                    // the shelf is synced. Otherwise the flag stays unset, so
                                    // migration is tried again on a later config fetch while the
                                    // shelf table is still empty.
                                    EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(mUid), toMigrate)
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                                            .subscribe(new BaseObserver() {
                                                @Override
                                                public void onNext(Object data) {
                                                    handleMigrateResult((BaseResult) data);
                                                }

                                                public void handleMigrateResult(BaseResult<String> data) {
                                                    if (data != null && data.checkParams()) {
                                                        AppContext.saveBoolean("has_migrate_db", true);
                                                        //同步书架数据
                                                        AppContext.getInstance().syncShelfBooks(mUid);
                                                    }
                                                }
                                            });
                                } else {
                                    //标志迁移成功，不再进行迁移
                                    AppContext.saveBoolean("has_migrate_db", true);
                                    //同步书架数据
                                    AppContext.getInstance().syncShelfBooks(mUid);
                                }
                            } else {
                                //同步书架数据
                                AppContext.getInstance().syncShelfBooks(mUid);
                            }
                            // Posted for every config result that carries a user, whichever shelf
                            // branch ran above.
                            BookInfoDatabaseHelper.getInstance().postEvent(291, new LinkedList());
                        }
                    }
                });
    }

    @Override
    public io.reactivex.Observable<BaseResult<UserInfo>> getUserInfo() {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Unlike getConfigInfo(), login status is not checked here, so a stored but logged-out user
        // still sends their id.
        int uid = userInfo != null ? userInfo.getuId() : 0;
        return syncUserInfo(uid);
    }

    @Override
    public io.reactivex.Observable<BaseResult<UserInfo>> syncUserInfo(int uid) {
        return
 userConfigService.getUserInfo(uid)
                .doOnNext((BaseResult<UserInfo> result) -> {
                    // There is no scheduler switch here, unlike getConfigInfo(int), so this update
                    // runs on whatever thread the upstream emits on.
                    if (result != null && result.checkParams() && result.getData() != null) {
                        //更新用户信息
                        AppContext.getInstance().setUserInfo(result.getData());
                    }
                });
    }

    @Override
    public io.reactivex.Observable<BaseResult<List<String>>> getChapterIds(String bookId, String chapterId) {
        // Passes straight through; no local state is read or updated.
        return userConfigService.getChapterPayList(bookId, chapterId);
    }

    @Override
    public io.reactivex.Observable<ChapterPayResult> payChapter(String bookId, int choice, String chapterId, String orderId, String fromUrl) {
        // Forwards the payment arguments unchanged, and nothing from the result is stored locally.
        return userConfigService.payChapter(bookId, choice, chapterId, orderId, fromUrl);
    }

}
