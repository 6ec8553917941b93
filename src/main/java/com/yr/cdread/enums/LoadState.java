/*
 * Holds an empty source-only annotation, also named FileType, for download states.
 */
package com.yr.cdread.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadState {

    /**
     * 文件下载的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }
}
