/*
 * Fetches ads through a Retrofit service on the shared BaseApi client and decodes each encrypted
 * response body into a CommonADResult with BaseApi.parseResponse.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.Constants;
import com.yr.cdread.bean.result.CommonADResult;
import com.yr.cdread.engine.inter.AdService;

import okhttp3.ResponseBody;

public class AdApi extends BaseApi implements AdService {

    private com.yr.cdread.engine.api.AdApi adService;

    public AdApi() {
        super(Constants.getAdBaseUrl());
        // Created right after super() because retrofit is a static field that every BaseApi
        // constructor overwrites.
        adService = retrofit.create(com.yr.cdread.engine.api.AdApi.class);
    }

    @Override
    public io.reactivex.Observable<CommonADResult> loadAds() {
        return adService.getAds()
                .map((ResponseBody response) -> BaseApi.<CommonADResult>parseResponse(response, CommonADResult.class));
    }
}
