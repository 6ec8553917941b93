/*
 * Declares one reactive request that loads the common ad result.
 */
package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.result.CommonADResult;

public interface AdService {

    io.reactivex.Observable<CommonADResult> loadAds();
}
