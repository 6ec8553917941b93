/*
 * Declares one reactive request that fetches the common config result.
 */
package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.result.CommonConfigResult;

public interface ConfigService {


    io.reactivex.Observable<CommonConfigResult> fetchCommonConfig();
}
