/*
 * Passes each FileUtils progress value unchanged to the static reportProgress of
 * LocalFileBrowserActivity.FileScanTask, together with the task given at construction.
 */
package com.yr.cdread.activity;

import com.yr.readerlibrary.util.FileUtils;

final class ProgressForwarder implements FileUtils.ProgressListener {
    private final LocalFileBrowserActivity.FileScanTask callback;

    ProgressForwarder(LocalFileBrowserActivity.FileScanTask callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(float progress) {
        LocalFileBrowserActivity.FileScanTask.reportProgress(callback, progress);
    }
}
