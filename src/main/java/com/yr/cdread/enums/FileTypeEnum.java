/*
 * Holds an annotation for file storage types; it has no elements and is kept only in source.
 */
package com.yr.cdread.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileTypeEnum {

    /**
     * 文件存储的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }
}
