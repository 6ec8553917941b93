/*
 * Declares one GET call that returns the ads response as a raw, unparsed body.
 */
package com.yr.cdread.engine.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface AdApi {

    @GET("api/v2/ads")
    io.reactivex.Observable<ResponseBody> getAds();
}
