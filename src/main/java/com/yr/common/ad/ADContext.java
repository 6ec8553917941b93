/*
 * Singleton holding what the ad classes share across threads. It keeps the context, set once by
 * the first presenter, and a concurrent map of download ids to the ad sources that started them.
 * The server base URL is read from a system property on every call.
 */
package com.yr.common.ad;

import android.content.Context;

import com.yr.common.ad.bean.YRADResult;
import com.yr.common.ad.statistic.StatisticManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad library's process-wide state: the application context, the ad server, and the app
 * downloads started from ad clicks (download id to ad).
 */
public class ADContext {

    /**
     * The ad server is the app's backend, named by the same system property as the app's base
     * URLs.
     */
    private static final String SERVER_URL_KEY = "yr.backend.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8123/";

    private static final ADContext instance = new ADContext();

    private final Map<Long, YRADResult.ADSource> downLoadADMap = new ConcurrentHashMap<>();
    /**
     * Volatile so that a context set on one thread is seen by the statistic thread.
     */
    private volatile Context context;

    private ADContext() {
    }

    public static ADContext getInstance() {
        return instance;
    }

    /**
     * Keeps the application context; later calls change nothing.
     */
    public static void init(Context context) {
        if (instance.context == null) {
            // Only the application context is kept, so no activity outlives its screen through
            // this singleton.
            instance.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        String url = System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
        // Adds a trailing slash when it is missing, so each relative path the callers append
        // starts a new segment.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Sends the ad statistics an earlier run counted but did not report; called at launch.
     */
    public void checkAndReportData() {
        StatisticManager.getInstance().reportSaved();
    }

    public Map<Long, YRADResult.ADSource> getDownLoadADMap() {
        return downLoadADMap;
    }
}
