/*
 * Holds the app-wide state: one private preferences file behind static accessors, the database
 * session, one Gson and two thread pools, plus data fetched from the server. onCreate must run
 * first, because it publishes the instance that every static helper dereferences, sets the storage
 * paths and restores the saved user from JSON. The load methods subscribe on the io scheduler.
 * They write their results into volatile fields or concurrent collections that screens read later,
 * and they announce changes through EventBus events. Whole-book purchases are kept both in the
 * purchase record table and in an in-memory map keyed by book id, which the details screen checks.
 */
package com.yr.cdread;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.FreePlan;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.data.NoticeInfo;
import com.yr.cdread.bean.data.Position;
import com.yr.cdread.bean.data.RushedInfo;
import com.yr.cdread.bean.event.BoughtBookListEvent;
import com.yr.cdread.bean.event.MessageEvent;
import com.yr.cdread.bean.event.RushInfoEvent;
import com.yr.cdread.bean.result.CommonADResult;
import com.yr.cdread.bean.result.CommonConfigResult;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.dao.DaoMaster;
import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.dao.MessageInfoDao;
import com.yr.cdread.dao.PurchaseRecordDao;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.FileUtils;
import com.yr.cdread.utils.PackageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The application: preferences, the data loaded at start (config, ad config, user, init data)
 * and the shared session, Gson and thread pools.
 */
public class AppContext extends Application {

    /**
     * All static preference helpers read and write this single private file.
     */
    private static final String PREFS_NAME = "cdread_prefs";
    private static final String KEY_USER_INFO = "sp_key_user_info";
    private static final String KEY_AUTO_BUY = "sp_key_auto_buy";
    /**
     * BookDetailsActivity reads this key by its literal string, so the two must stay the same.
     */
    private static final String KEY_AUDIT_SWITCH = "cdread_audit_switch_key";
    /**
     * A separate preferences file that holds booked limited-free plans as JSON under each plan id;
     * LimitFreeRemindReceiver opens it under the same literal name.
     */
    private static final String LIMIT_REMIND_SP_NAME = "limit_remind_sp_name";
    /** Purchase type of a record for a whole book (chapter records use 1). */
    private static final int PURCHASE_TYPE_BOOK = 2;

    /**
     * Set in onCreate; the static helpers dereference it, so they must not be called before the
     * application is created.
     */
    private static AppContext instance;

    private SharedPreferences preferences;
    private DaoSession daoSession;
    private final Gson gson = new Gson();
    /**
     * Grows threads on demand; initDelayed uses it for folder creation and the purchase query.
     */
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * At most three threads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    /**
     * Volatile because the loaders write these fields from io threads while the main thread reads
     * them.
     */
    private volatile UserInfo userInfo;
    private volatile ConfigInfo configInfo;
    private volatile CommonConfig commonConfig;
    private volatile CommonADConfig commonAdConfig;
    private volatile InitDataResult initData;
    private volatile List<MallClassify> mallClassifies;
    /**
     * Concurrent collections, because background observers fill them while screens read or iterate
     * them.
     */
    private final Map<Integer, Position> positions = new ConcurrentHashMap<>();
    private final Map<String, RushedInfo> rushedInfos = new ConcurrentHashMap<>();
    /**
     * Each book id is mapped to itself; only the presence of the key matters, so this works as a
     * set of whole books bought.
     */
    private final Map<String, String> purchasedBooks = new ConcurrentHashMap<>();
    /**
     * Iterators see a snapshot, so a screen can loop over the shelf while another thread clears
     * it.
     */
    private final List<BookInfo> shelfBooks = new CopyOnWriteArrayList<>();

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before the getString call below, which reads through this field.
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Fills the storage folder paths that initDelayed later creates.
        Constants.init(this);
        // Builds the single DAO session used for all database access here; the database is opened
        // synchronously on the main thread during start-up.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "cdread.db").getWritableDb()).newSession();
        // Restores the user that setUserInfo saved as JSON; with nothing saved the user stays
        // null, which means logged out.
        String user = getString(KEY_USER_INFO, null);
        if (!TextUtils.isEmpty(user)) {
            userInfo = gson.fromJson(user, UserInfo.class);
        }
    }

    // ---- preferences ----

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        instance.preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return instance.preferences.getString(key, def);
    }

    /**
     * getString2, readString and getPrefString are plain aliases of getString with the same
     * default handling.
     */
    public static String getString2(String key, String def) {
        return getString(key, def);
    }

    public static String readString(String key, String def) {
        return getString(key, def);
    }

    public static String getPrefString(String key, String def) {
        return getString(key, def);
    }

    public static void saveInt(String key, int value) {
        instance.preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return instance.preferences.getInt(key, def);
    }

    /**
     * getInt2 and getPrefInt simply delegate to getInt.
     */
    public static int getInt2(String key, int def) {
        return getInt(key, def);
    }

    public static int getPrefInt(String key, int def) {
        return getInt(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        instance.preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return instance.preferences.getBoolean(key, def);
    }

    /**
     * Alias of getBoolean.
     */
    public static boolean getBoolean2(String key, boolean def) {
        return getBoolean(key, def);
    }

    /**
     * The long getter and setter pair follows the same pattern as the other types.
     */
    public static long getPrefLong(String key, long def) {
        return instance.preferences.getLong(key, def);
    }

    public static void putPrefLong(String key, long value) {
        instance.preferences.edit().putLong(key, value).apply();
    }

    /**
     * Stores a Serializable object, Java-serialized and Base64-encoded.
     */
    public static void saveObject(String key, Object value) {
        // Any failure, such as a value that is not Serializable, is printed and nothing is
        // written, so an earlier value under the key stays.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line; loadObject decodes it with the same flag.
            saveString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object saved under the key, or null when there is none or it can't be read.
     */
    public static <T> T loadObject(String key, Class<T> clazz) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The stream is closed by try-with-resources. A stored object of another type makes cast
        // throw; that exception lands in the catch and the method returns null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return clazz.cast(in.readObject());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removePreference(String key) {
        instance.preferences.edit().remove(key).apply();
    }

    // ---- shared objects ----

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Gson getGson() {
        return gson;
    }

    public ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }

    public ExecutorService getFixedThreadPool() {
        return fixedThreadPool;
    }

    // ---- loaded state ----

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the user across launches and tells the screens that show it.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // A null user removes the saved copy and returns without posting any event.
        if (userInfo == null) {
            removePreference(KEY_USER_INFO);
            return;
        }
        saveString(KEY_USER_INFO, gson.toJson(userInfo));
        // Subscribers receive the UserInfo object itself as the event, not a wrapper.
        EventBus.getDefault().post(userInfo);
    }

    /**
     * Also empties the in-memory purchases and shelf so the next user does not see them; the
     * database rows are not deleted here.
     */
    public void clearUserInfo() {
        setUserInfo(null);
        purchasedBooks.clear();
        shelfBooks.clear();
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public void setCommonConfig(CommonConfig commonConfig) {
        this.commonConfig = commonConfig;
    }

    public CommonADConfig getCommonAdConfig() {
        return commonAdConfig;
    }

    public InitDataResult getInitData() {
        return initData;
    }

    public List<MallClassify> getMallClassifies() {
        return mallClassifies;
    }

    public Map<Integer, Position> getPositions() {
        return positions;
    }

    public Map<String, RushedInfo> getRushedInfos() {
        return rushedInfos;
    }

    public Map<String, String> getPurchasedBooks() {
        return purchasedBooks;
    }

    public List<BookInfo> getShelfBooks() {
        return shelfBooks;
    }

    public boolean isAutoBuy() {
        // Kept in preferences rather than a field, so it survives restarts; it reads false until
        // set.
        return getBoolean(KEY_AUTO_BUY, false);
    }

    public void setAutoBuy(boolean autoBuy) {
        saveBoolean(KEY_AUTO_BUY, autoBuy);
    }

    // ---- purchases ----

    /**
     * Reads the whole books the user bought from the local records.
     */
    public void loadPurchaseRecords(String uid) {
        // The two where conditions are joined with AND, so only this user's whole-book records are
        // returned.
        List<PurchaseRecord> records = daoSession.getPurchaseRecordDao().queryBuilder()
                .where(PurchaseRecordDao.Properties.Uid.eq(uid),
                        PurchaseRecordDao.Properties.PurchaseType.eq(PURCHASE_TYPE_BOOK))
                .list();
        // The map is replaced, not merged, so books of a previous user drop out. initDelayed calls
        // this on a pool thread, and the concurrent map lets the main thread read it meanwhile.
        purchasedBooks.clear();
        for (PurchaseRecord record : records) {
            purchasedBooks.put(record.getBookId(), record.getBookId());
        }
    }

    public void savePurchaseRecords(List<String> bookIds, String uid) {
        List<PurchaseRecord> records = new ArrayList<>();
        for (String bookId : bookIds) {
            // Tagged with PURCHASE_TYPE_BOOK so that loadPurchaseRecords finds these rows again
            // for this uid.
            records.add(new PurchaseRecord(null, uid, bookId, null, PURCHASE_TYPE_BOOK));
            purchasedBooks.put(bookId, bookId);
        }
        // All rows go in one transaction. An empty list skips the database, but the event below is
        // still posted.
        if (!records.isEmpty()) {
            daoSession.getPurchaseRecordDao().insertInTx(records);
        }
        // Tells listening screens to read getPurchasedBooks again.
        EventBus.getDefault().post(new BoughtBookListEvent());
    }

    // ---- loading ----

    /**
     * Refreshes the account (balance, VIP) after a payment or exchange, then runs onDone on the
     * main thread, whether the refresh worked or not.
     */
    public void checkLogin(BaseActivity activity, boolean showLoading, int payMethodId) {
        // Same refresh with no completion callback.
        checkLogin(activity, showLoading, payMethodId, null);
    }

    public void checkLogin(BaseActivity activity, boolean showLoading, int payMethodId, Runnable onDone) {
        if (showLoading) {
            activity.showLoading();
        }
        // Results are observed on the main thread because done touches the activity's dialog and
        // onDone may update views.
        EngineManager.getInstance().getDownloadEngine().getConfigInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<ConfigInfo>>() {
                    @Override
                    public void onNext(BaseResult<ConfigInfo> result) {
                        // Success and failure end the same way, so onDone always runs once the
                        // request finishes.
                        done();
                    }

                    @Override
                    public void onError(Throwable e) {
                        done();
                    }

                    private void done() {
                        // showLoading is the captured argument, so the dialog is hidden only when
                        // this call showed it.
                        if (showLoading) {
                            activity.hideLoading();
                        }
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    /**
     * Loads the common config and the ad config. The audit switch saved here is the version code
     * followed by the server's examine flag; the splash shows ads only for "<versionCode>0".
     */
    public void loadCommonConfig() {
        // There is no observeOn, so onNext runs on an io thread; it only writes a volatile field
        // and preferences.
        EngineManager.getInstance().getBookmarkEngine().fetchCommonConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<CommonConfigResult>() {
                    @Override
                    public void onNext(CommonConfigResult result) {
                        if (result != null && result.getData() != null) {
                            CommonConfig config = result.getData();
                            setCommonConfig(config);
                            // A missing param info counts as examine 1. For example, version code
                            // 57 with examine 0 saves "570", while examine 1 saves "571".
                            int examine = config.getParamInfo() != null ? config.getParamInfo().getIsExamine() : 1;
                            saveString(KEY_AUDIT_SWITCH, PackageUtils.getVersionCode(AppContext.this) + "" + examine);
                        }
                    }
                });
        // Runs independently of the request above; the two results may arrive in either order.
        EngineManager.getInstance().getCacheEngine().loadAds()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<CommonADResult>() {
                    @Override
                    public void onNext(CommonADResult result) {
                        if (result != null && result.getData() != null) {
                            // A null or empty result keeps the previous ad config, so ad slots
                            // read null until the first success.
                            commonAdConfig = result.getData();
                        }
                    }
                });
    }

    /**
     * Loads the init data (notices, search recommends, default keyword), the classifies, the
     * positions and the user's rushed books. New notices are stored unread and announced.
     */
    public void loadInitData() {
        // Four independent requests on io threads. None of them observes on the main thread, so
        // each onNext writes only to volatile fields, concurrent collections and the database.
        EngineManager.getInstance().getBookEngine().initData()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResult<InitDataResult>>() {
                    @Override
                    public void onNext(BaseResult<InitDataResult> result) {
                        // checkParams is the result's own validity check; any failed test leaves
                        // the earlier data in place.
                        if (result != null && result.checkParams() && result.getData() != null) {
                            initData = result.getData();
                            // Notices are stored before MessageEvent is posted, so subscribers
                            // that query the message table already see them.
                            saveNotices(initData.getNoticeInfos());
                            EventBus.getDefault().post(new MessageEvent());
                        }
                    }
                });
        EngineManager.getInstance().getBookEngine().getAllClassifies()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResult<List<MallClassify>>>() {
                    @Override
                    public void onNext(BaseResult<List<MallClassify>> result) {
                        if (result != null && result.checkParams() && result.getData() != null) {
                            mallClassifies = result.getData();
                        }
                    }
                });
        EngineManager.getInstance().getBookEngine().getPositions()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResult<List<Position>>>() {
                    @Override
                    public void onNext(BaseResult<List<Position>> result) {
                        if (result != null && result.checkParams() && result.getData() != null) {
                            // Keyed by the numeric form of the position id. Ids that do not parse
                            // are skipped, an equal id replaces the earlier entry, and nothing is
                            // cleared here.
                            for (Position position : result.getData()) {
                                try {
                                    positions.put(Integer.parseInt(position.getId()), position);
                                } catch (NumberFormatException ignored) {
                                    // not a numbered position
                                }
                            }
                        }
                    }
                });
        // The volatile field is read once into a local; with no user the request sends the id "0".
        UserInfo user = userInfo;
        EngineManager.getInstance().getBookEngine().getRushedInfo(user == null ? "0" : String.valueOf(user.getuId()))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResult<List<RushedInfo>>>() {
                    @Override
                    public void onNext(BaseResult<List<RushedInfo>> result) {
                        if (result != null && result.checkParams() && result.getData() != null) {
                            for (RushedInfo info : result.getData()) {
                                // Keyed by book id; a later entry for the same book overwrites the
                                // earlier one.
                                rushedInfos.put(info.getBookId(), info);
                            }
                            // Posted from the io thread; each subscriber picks its own thread
                            // mode.
                            EventBus.getDefault().post(new RushInfoEvent());
                        }
                    }
                });
    }

    /**
     * Inserts only notices whose id is not yet in the message table. An existing row, along with
     * its read state, is left as it is.
     */
    private void saveNotices(List<NoticeInfo> notices) {
        if (notices == null) {
            return;
        }
        MessageInfoDao dao = daoSession.getMessageInfoDao();
        for (NoticeInfo notice : notices) {
            // Looks up the row by primary key, using the notice's id as a long.
            if (dao.load(notice.getIdInLong()) == null) {
                dao.insertOrReplace(notice.toMessageInfo());
            }
        }
    }

    /**
     * Brings the local shelf of this user up to the server's: books on the server shelf that are
     * missing here are added, then the shelf screen reloads.
     */
    public void syncShelfBooks(int uid) {
        // The same string id is used for the request and for the local lookups.
        String userId = String.valueOf(uid);
        EngineManager.getInstance().getBookEngine().fetchShelfBooks(userId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResult<List<BookInfo>>>() {
                    @Override
                    public void onNext(BaseResult<List<BookInfo>> result) {
                        if (result == null || !result.checkParams() || result.getData() == null) {
                            return;
                        }
                        BookInfoDatabaseHelper helper = BookInfoDatabaseHelper.getInstance();
                        boolean added = false;
                        for (BookInfo book : result.getData()) {
                            // Only adds: books that exist only in the local table are neither
                            // removed nor uploaded.
                            if (!helper.container(book.getId(), userId)) {
                                helper.insert(BookInfoDatabase.parse(book), userId, true);
                                added = true;
                            }
                        }
                        // The reload event is posted once per batch, and only when at least one
                        // book was added.
                        if (added) {
                            helper.postEvent(291, new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * Re-arms the reminder of a limited-free plan (alarms don't survive a reboot), or drops it
     * once the plan has started.
     */
    public void handleLimitPlan(String planId) {
        // The same file that LimitFreeRemindReceiver reads and clears when the alarm fires.
        SharedPreferences sp = getSharedPreferences(LIMIT_REMIND_SP_NAME, Context.MODE_PRIVATE);
        FreePlan plan = null;
        // A stored value that is not valid plan JSON is printed and then treated like a missing
        // plan.
        try {
            plan = gson.fromJson(sp.getString(planId, null), FreePlan.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start time is in seconds and is multiplied by 1000L, which keeps the product a long;
        // a start of 90 s becomes 90000 ms. Missing or already started plans are deleted so they
        // are not armed again.
        if (plan == null || plan.getStartTime() * 1000L <= System.currentTimeMillis()) {
            sp.edit().remove(planId).apply();
            return;
        }
        // The extra key must match the one LimitFreeRemindReceiver reads.
        Intent intent = new Intent(this, LimitFreeRemindReceiver.class).putExtra("limit_plan_id_key", planId);
        // The plan id's hash is the request code, so each plan gets its own PendingIntent. Arming
        // the same plan again updates that intent, and set with an equal PendingIntent replaces
        // the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, planId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // RTC_WAKEUP wakes the device at that wall-clock time; on newer Android versions set
            // may deliver somewhat late.
            am.set(AlarmManager.RTC_WAKEUP, plan.getStartTime() * 1000L, pi);
        }
    }

    /**
     * Prepares the share SDK.
     */
    public void initShare() {
        // Creates the share API instance for this context; the returned object is not kept.
        UMShareAPI.get(this);
    }

    /**
     * Work that can wait until the splash shows: the app's folders and the stored user's
     * purchases.
     */
    public void initDelayed() {
        // Runs on the cached pool to keep folder creation and the database query off the main
        // thread. It needs onCreate to have set the folder paths first.
        cachedThreadPool.submit(() -> {
            FileUtils.ensureDirectory(Constants.cacheDir);
            FileUtils.ensureDirectory(Constants.downloadDir);
            // The volatile user is read once, so the check and the call below use the same user.
            UserInfo user = userInfo;
            if (user != null) {
                loadPurchaseRecords(String.valueOf(user.getuId()));
            }
        });
    }
}
