/*
 * Hands out one shared object for each remote service interface through an eagerly built
 * singleton. Each getter checks its own field and constructs the matching implementation only
 * while that field is still null, then returns the same object on later calls. getDownloadEngine
 * returns a UserService backed by UserConfigApi, getShelfEngine a ReaderActionService backed by
 * StatEngineImpl, and getMallEngine a RechargeService backed by RechargeEngineImpl.
 * showNetworkError picks its toast text by network state.
 */
package com.yr.cdread.navigation;

import android.content.Context;

import com.yr.cdread.R;
import com.yr.cdread.engine.inter.AdService;
import com.yr.cdread.engine.inter.ChapterService;
import com.yr.cdread.engine.inter.ConfigService;
import com.yr.cdread.engine.inter.BookService;
import com.yr.cdread.engine.inter.PayEngine;
import com.yr.cdread.engine.inter.ReaderActionService;
import com.yr.cdread.engine.inter.RechargeService;
import com.yr.cdread.engine.inter.UserService;
import com.yr.cdread.engine.remote.AdApi;
import com.yr.cdread.engine.remote.BookEngineImpl;
import com.yr.cdread.engine.remote.ChapterEngineImpl;
import com.yr.cdread.engine.remote.ConfigApi;
import com.yr.cdread.engine.remote.PayEngineImpl;
import com.yr.cdread.engine.remote.RechargeEngineImpl;
import com.yr.cdread.engine.remote.StatEngineImpl;
import com.yr.cdread.engine.remote.UserConfigApi;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.ToastUtils;

/**
 * 引擎管理器
 */

public class EngineManager {
    /**
     * Created during class initialization, so getInstance always returns this same object.
     */
    private static final EngineManager INSTANCE = new EngineManager();
    private BookService bookEngine;
    private ChapterService chapterEngine;
    /**
     * Holds the UserService returned by getDownloadEngine.
     */
    private UserService downloadEngine;
    /**
     * Holds the ReaderActionService returned by getShelfEngine.
     */
    private ReaderActionService mallEngine;
    private PayEngine payEngine;
    /**
     * Holds the RechargeService returned by getMallEngine.
     */
    private RechargeService shelfEngine;
    /**
     * Holds the ConfigService returned by getBookmarkEngine.
     */
    private ConfigService bookmarkEngine;
    /**
     * Holds the AdService returned by getCacheEngine.
     */
    private AdService cacheEngine;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public BookService getBookEngine() {
        // Built on the first call; every later call returns the stored object.
        if (null == bookEngine) {
            bookEngine = new BookEngineImpl();
        }
        return bookEngine;
    }

    public ChapterService getChapterEngine() {
        if (null == chapterEngine) {
            chapterEngine = new ChapterEngineImpl();
        }
        return chapterEngine;
    }

    public UserService getDownloadEngine() {
        if (downloadEngine == null) {
            downloadEngine = new UserConfigApi();
        }
        return downloadEngine;
    }

    public ReaderActionService getShelfEngine() {
        if (null == mallEngine) {
            mallEngine = new StatEngineImpl();
        }
        return mallEngine;
    }

    public PayEngine getPayEngine() {
        if (payEngine == null) {
            payEngine = new PayEngineImpl();
        }
        return payEngine;
    }

    public RechargeService getMallEngine() {
        if (null == shelfEngine) {
            shelfEngine = new RechargeEngineImpl();
        }
        return shelfEngine;
    }

    public ConfigService getBookmarkEngine() {
        if (null == bookmarkEngine) {
            bookmarkEngine = new ConfigApi();
        }
        return bookmarkEngine;
    }

    public AdService getCacheEngine() {
        if (null == cacheEngine) {
            cacheEngine = new AdApi();
        }
        return cacheEngine;
    }

    /**
     * Chooses between two string resources by NetworkUtils.isNetworkAvailable: network_error_msg
     * while a network is available, network_error_pop when none is.
     */
    public static void showNetworkError(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showCustom(context, context.getString(R.string.network_error_msg));
        } else {
            ToastUtils.showCustom(context, context.getString(R.string.network_error_pop));
        }
    }
}
