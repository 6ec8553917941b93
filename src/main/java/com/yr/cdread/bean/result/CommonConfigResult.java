/*
 * Specializes BaseResult with CommonConfig as its type argument and adds no members.
 */
package com.yr.cdread.bean.result;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonConfig;

public class CommonConfigResult extends BaseResult<CommonConfig> {
}
