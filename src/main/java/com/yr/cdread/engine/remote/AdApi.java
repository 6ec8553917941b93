package com.yr.cdread.engine.remote;

import com.yr.cdread.Constants;
import com.yr.cdread.bean.result.CommonADResult;
import com.yr.cdread.engine.inter.AdService;

import okhttp3.ab;

/**
 * Loads ad data whose encrypted body is decoded by `parseResponse`.
 */
public class AdApi extends BaseApi implements AdService {

    private com.yr.cdread.engine.api.AdApi adService;

    public AdApi() {
        super(Constants.getAdBaseUrl());
        adService = retrofit.a(com.yr.cdread.engine.api.AdApi.class);
    }

    @Override
    public io.reactivex.g<CommonADResult> loadAds() {
        // The mapped value may be null when the body is empty or cannot be decrypted or parsed.
        return adService.getAds()
                .a((ab response) -> BaseApi.<CommonADResult>parseResponse(response, CommonADResult.class));
    }
}
