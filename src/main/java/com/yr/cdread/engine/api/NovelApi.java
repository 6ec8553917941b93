/*
 * Fetches novel data as a raw body and passes the timestamp as a request header. The leading slash
 * makes the path resolve from the host root.
 */
package com.yr.cdread.engine.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface NovelApi {

    @GET("/api/v2/novel")
    io.reactivex.Observable<ResponseBody> getNovel(@Header("timestamp") long timestamp);
}
