/*
 * Static helpers for files: taking the base name out of a slash-separated path, recursively
 * gathering non-hidden files whose names end with a suffix while reporting progress from 0 toward
 * 100, and formatting a byte count with two decimals and a B, KB, MB or GB unit.
 */
package com.yr.readerlibrary.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Returns the name between the last '/' and the last '.', or "" if either is missing. A dot
     * that appears only in a directory name also gives "".
     */
    public static String getBaseName(String path) {
        int startIndex;
        if ((startIndex = path.lastIndexOf("/")) == -1
                || path.lastIndexOf(".") < startIndex) {
            return "";
        }

        return path.substring(startIndex + 1, path.lastIndexOf("."));
    }

    public interface ProgressListener {

        void onProgress(float precent);
    }

    public static List<File> listFiles(String file, String ext,
                                       ProgressListener progressListener) {
        List<File> totalFiles = new ArrayList<>();
        // Returns null for a missing path and an empty list for a plain file, since a file has no
        // children to list.
        return collectFiles(totalFiles, new File(file), ext, 0, 100,
                progressListener);
    }

    /**
     * 递归列出指定后缀的文件
     */
    public static List<File> collectFiles(List<File> addFiles, File file, String ext,
                                          float start, float end, ProgressListener progressListener) {
        if (!file.exists()) {
            return null;
        }

        File[] files = file.listFiles();
        if (null != files) {
            // Each entry gets an equal slice of the parent's progress interval: with 4 entries at
            // the top, the second reports 25 and a directory there reports within 25 to 50. Only
            // slice starts are reported.
            float p = (end - start) / files.length;
            for (int i = 0; i < files.length; i++) {
                float a = start + p * i;
                progressListener.onProgress(a);
                File f = files[i];
                // Hidden directories are skipped with all their contents; the suffix test is a
                // case-sensitive endsWith.
                if (!f.isHidden()) {
                    if (f.isDirectory()) {
                        collectFiles(addFiles, f, ext, a,
                                start + p * (i + 1), progressListener);
                    } else {
                        if (f.getName().endsWith(ext)) {
                            addFiles.add(f);
                        }
                    }
                }
            }
        }

        return addFiles;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        if (fileS == 0) {
            return "0.00B";
        }
        // Always two decimals: 1536 becomes 1.5 and prints "1.50KB", 512 prints "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024)
            fileSizeString = df.format((double) fileS) + "B";
        else if (fileS < 1048576)
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        else if (fileS < 1073741824)
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        else
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        return fileSizeString;
    }
}
