package com.yr.cdread.bean;

import java.io.Serializable;

/**
 * 版本更新信息（ConfigInfo 的 app_version，未读取任何字段）
 */
public class VersionInfo implements Serializable {
}
