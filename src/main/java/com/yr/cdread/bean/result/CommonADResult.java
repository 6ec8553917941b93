package com.yr.cdread.bean.result;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonADConfig;

/**
 * 广告配置result
 *
 */
public class CommonADResult extends BaseResult<CommonADConfig> {
}
