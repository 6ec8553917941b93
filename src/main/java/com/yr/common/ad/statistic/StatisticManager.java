/*
 * Holds pending counts per ad id in memory under the instance lock. They are mirrored to shared
 * preferences after every change, once counts saved by an earlier run have been merged. Counting
 * calls go through add. Reports run on a single daemon thread: each takes a snapshot, clears
 * pending, posts outside the lock and merges the snapshot back if the post fails. Plan and
 * position for each record come from addAdInfo, which fills the ad id map from loaded plans.
 */
package com.yr.common.ad.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.yr.common.ad.ADContext;
import com.yr.common.ad.bean.ReportInfo;
import com.yr.common.ad.bean.YRADResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Counts shows, clicks and downloads of the app's own (YR) ads per ad id and reports them to the
 * backend's stats endpoint: every minute once started, and at launch for what an earlier run left
 * unsent. Unsent counts are kept in shared preferences, and a failed report keeps its counts.
 */
public class StatisticManager {

    private static final String TAG = "COMMON_AD";
    private static final String PREFS_NAME = "ad_statistic";
    private static final String KEY_PENDING = "pending";
    private static final String REPORT_PATH = "index.php?r=api/ad-log-add";
    private static final long LOOP_SECONDS = 60;

    private static final StatisticManager instance = new StatisticManager();

    /**
     * Insertion-ordered, so records are reported in the order their ads were first counted.
     */
    private final Map<Integer, Record> pending = new LinkedHashMap<>();
    /** Ad id to the plan it belongs to, from the plans loaded so far. */
    private final Map<Integer, YRADResult.YRADInfo> adInfoMap = new HashMap<>();
    /**
     * One thread, so reports never overlap; a daemon thread, so it does not keep the process
     * alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ad-statistic");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private boolean started;
    /**
     * Until saved counts are merged, save() writes nothing, so a partial map never overwrites what
     * an earlier run left.
     */
    private boolean restored;

    private StatisticManager() {
    }

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * Starts the periodic report; later calls change nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The first report comes after 60 seconds, then 60 seconds after each report ends, not
        // after it starts.
        executor.scheduleWithFixedDelay(() -> report(ReportInfo.InfoType.LOOP), LOOP_SECONDS, LOOP_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Reports the saved counts now, off the calling thread.
     */
    public void reportSaved() {
        executor.execute(() -> report(ReportInfo.InfoType.TIMING));
    }

    public synchronized void addAdInfo(YRADResult.YRADInfo adInfo) {
        if (adInfo.getAdSourceList() == null) {
            return;
        }
        for (YRADResult.ADSource source : adInfo.getAdSourceList()) {
            // Each ad id points at its plan; an id that appears in two plans keeps the one added
            // last.
            adInfoMap.put((int) source.getAdID(), adInfo);
        }
    }

    public void addShow(int adId) {
        add(adId, 1, 0, 0);
    }

    public void addClick(int adId) {
        add(adId, 0, 1, 0);
    }

    public void addDown(int adId) {
        add(adId, 0, 0, 1);
    }

    /**
     * Example: two addClick(7) calls with nothing pending create one record with adId 7 and click
     * 2, saved after each call.
     */
    private synchronized void add(int adId, int show, int click, int down) {
        restore();
        Record record = pending.get(adId);
        if (record == null) {
            record = new Record();
            record.adId = adId;
            pending.put(adId, record);
        }
        YRADResult.YRADInfo adInfo = adInfoMap.get(adId);
        // Plan and position are filled only once the ad's plan is known; until then they stay 0.
        if (adInfo != null) {
            record.planId = adInfo.getPlanID();
            record.position = adInfo.getAdPosition();
        }
        record.show += show;
        record.click += click;
        record.down += down;
        save();
    }

    /**
     * Sends all pending counts as one form post; on failure they go back to pending.
     */
    void report(ReportInfo.InfoType infoType) {
        List<Record> records;
        // Snapshots and clears under the lock, then sends outside it, so counting never waits on
        // the network; counts made meanwhile start fresh records.
        synchronized (this) {
            restore();
            if (pending.isEmpty()) {
                return;
            }
            records = new ArrayList<>(pending.values());
            pending.clear();
            save();
        }
        ReportInfo info = new ReportInfo(infoType, ADContext.getInstance().getServerUrl() + REPORT_PATH, ReportInfo.InfoMethod.POST);
        info.addForm("report_type", infoType.name().toLowerCase());
        info.addForm("data", gson.toJson(records));
        if (!send(info)) {
            // Example: 3 shows for ad 7 fail to send while 1 new show arrives; merging leaves one
            // record with 4 shows.
            synchronized (this) {
                for (Record record : records) {
                    merge(record);
                }
                save();
            }
        }
    }

    private boolean send(ReportInfo info) {
        try {
            // A malformed URL throws and, like a network error, is caught below as a failed
            // report.
            HttpUrl.Builder url = HttpUrl.get(info.serverUrl).newBuilder();
            for (Map.Entry<String, String> entry : info.getQueryMap().entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder request = new Request.Builder().url(url.build());
            for (Map.Entry<String, String> entry : info.getHeadMap().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
            // Only POST builds a form body; otherwise OkHttp sends a GET with just the query and
            // headers.
            if (info.method == ReportInfo.InfoMethod.POST) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : info.getBodyFormMap().entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                request.post(form.build());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                // Any status outside 200 to 299 counts as a failure, so the counts are kept.
                return response.isSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "ad statistic report failed: " + e);
            return false;
        }
    }

    private SharedPreferences preferences() {
        Context context = ADContext.getInstance().getContext();
        // Returns null until ADContext.init has run; callers then skip restoring and saving.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Merges the counts an earlier run saved, once the context is known.
     */
    private void restore() {
        SharedPreferences preferences = preferences();
        // Retried on every count and report until the context is known, then done only once.
        if (restored || preferences == null) {
            return;
        }
        restored = true;
        // A missing key parses as an empty list.
        List<Record> saved = gson.fromJson(preferences.getString(KEY_PENDING, "[]"), new TypeToken<List<Record>>() {
        }.getType());
        for (Record record : saved) {
            merge(record);
        }
    }

    private void merge(Record record) {
        Record current = pending.get(record.adId);
        if (current == null) {
            pending.put(record.adId, record);
        } else {
            current.show += record.show;
            current.click += record.click;
            current.down += record.down;
        }
    }

    private void save() {
        SharedPreferences preferences = preferences();
        if (preferences != null && restored) {
            // apply() writes in the background; the stored list keeps the pending map's order.
            preferences.edit().putString(KEY_PENDING, gson.toJson(new ArrayList<>(pending.values()))).apply();
        }
    }

    /** One ad's counts since the last report. */
    static class Record {
        /**
         * These JSON names are both the stored format and the report's data fields, so renaming
         * them breaks reading earlier saves.
         */
        @SerializedName("ad_id")
        int adId;
        @SerializedName("plan_id")
        long planId;
        @SerializedName("ad_position")
        int position;
        @SerializedName("show")
        int show;
        @SerializedName("click")
        int click;
        @SerializedName("down")
        int down;
    }
}
