/*
 * Wraps one blocking HTTP GET for a place id's ad plan in an Observable and parses the JSON body
 * with Gson.
 */
package com.yr.common.ad.model;

import com.google.gson.Gson;
import com.yr.common.ad.ADContext;
import com.yr.common.ad.bean.YRADResult;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the app's own (YR) ad plan for a place id from the ad server.
 */
public class YRADModel {

    private static final String YRAD_PATH = "api/v2/yrad";
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Emits the server's answer once; a failed request or an unreadable body is an error.
     */
    public Observable<YRADResult> getYRAD(int placeId) {
        // Nothing is sent until subscription, and each subscription makes a new request on the
        // subscriber's thread or scheduler.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(ADContext.getInstance().getServerUrl() + YRAD_PATH + "?place_id=" + placeId)
                    .build();
            // try-with-resources closes the response, and its body, even when parsing throws.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("yr ad request failed: " + response.code());
                }
                return new Gson().fromJson(response.body().string(), YRADResult.class);
            }
        });
    }
}
