/*
 * Runs downloads on a two-thread pool and tracks each running one by URL, so a second request for
 * a URL still in progress is ignored. Each task reuses an existing file when allowed, otherwise
 * streams the body into a .part file, renames it into place, checks the MD5 if asked, and reports
 * the outcome to the listener. The URL leaves the map when the task ends, whatever the outcome;
 * removeTask cancels through the same map.
 */
package com.yr.cdread.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.yr.cdread.utils.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Downloads a file into a folder on a background thread, one task per URL. Callbacks come on that
 * thread.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * URL to running task; filled before the task is queued and emptied in the task's finally
     * block or by removeTask.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param fileName  null to name the file after the URL's last segment
     * @param checkMd5  whether the file must have the given MD5 (an existing one is reused then)
     * @param notifyTitle the app name the download is for
     */
    public void download(Context context, String url, String dir, String fileName, boolean checkMd5,
                         String md5, String notifyTitle, DownloadListener listener) {
        if (tasks.containsKey(url)) {
            return;
        }
        // The name falls back to the URL's last path segment, and to download.apk when that is
        // empty too; a URL ending in /files/app.apk gives app.apk.
        String name = !TextUtils.isEmpty(fileName) ? fileName : Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                if (file.exists()) {
                    // Without checkMd5 any existing file counts as done; with it, a file whose MD5
                    // differs is deleted and fetched again.
                    if (!checkMd5 || TextUtils.equals(SignUtils.md5Of(file), md5)) {
                        listener.onFinish(url, file.getAbsolutePath());
                        listener.onDownloadExists(url, file.getAbsolutePath());
                        return;
                    }
                    file.delete();
                }
                fetch(url, file, listener);
                // A fresh file that fails the check is deleted, so the next call downloads again
                // instead of reusing it.
                if (checkMd5 && !TextUtils.equals(SignUtils.md5Of(file), md5)) {
                    file.delete();
                    fail(url, listener, new DownloadError("md5 mismatch", null));
                    return;
                }
                listener.onComplete(url, file);
                listener.onDownloadComplete(url, file);
            } catch (Exception e) {
                fail(url, listener, new DownloadError(e.getMessage(), e));
            } finally {
                tasks.remove(url);
            }
        }, null);
        tasks.put(url, task);
        executor.execute(task);
    }

    private void fetch(String url, File file, DownloadListener listener) throws Exception {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes go to a .part file first, so a half-written download never carries the final name
        // that download checks for.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only 2xx codes pass: 200/100 is 2, while 404/100 is 4 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            long now = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked once per buffer, so cancel(true) from removeTask stops the loop at
                    // the next read.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException("removed");
                    }
                    out.write(buffer, 0, n);
                    now += n;
                    listener.onProgress(url, now, total);
                    listener.onDownloadProgress(url, now, total);
                }
            }
        } finally {
            connection.disconnect();
        }
        // A failed rename is an error, and no file is left under the final name.
        if (!part.renameTo(file)) {
            throw new java.io.IOException("can't write " + file);
        }
    }

    private void fail(String url, DownloadListener listener, DownloadError error) {
        listener.onError(url, error);
        listener.onDownloadError(url, error);
    }

    /**
     * Stops the download of this URL, if one runs, and forgets it.
     */
    public void removeTask(String url) {
        Future<?> task = tasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }
}
