/*
 * Fetches the common config through a Retrofit service on the shared client. It sends the current
 * time in milliseconds with each request and decodes the encrypted body into a CommonConfigResult
 * via BaseApi.parseResponse.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.Constants;
import com.yr.cdread.bean.result.CommonConfigResult;
import com.yr.cdread.engine.inter.ConfigService;

import okhttp3.ResponseBody;

public class ConfigApi extends BaseApi implements ConfigService {

    private com.yr.cdread.engine.api.NovelApi configService;

    public ConfigApi() {
        super(Constants.getConfigBaseUrl());
        configService = retrofit.create(com.yr.cdread.engine.api.NovelApi.class);
    }

    @Override
    public io.reactivex.Observable<CommonConfigResult> fetchCommonConfig() {
        return configService.getNovel(System.currentTimeMillis())
                .map((ResponseBody response) -> BaseApi.<CommonConfigResult>parseResponse(response, CommonConfigResult.class));
    }

}
