/*
 * Keeps string values as files in a cache directory, one file per key, and deletes the least
 * recently used files when a file-count or byte limit would be passed. The static factories hand
 * out one CacheUtils per directory and process, and each owns a FileStore that tracks every cached
 * file's access time plus running totals of files and bytes. put drops any old entry from the
 * totals, writes the file, then admits it, evicting older files as needed. get touches the file,
 * reads it, and uses CacheEntryCodec to discard values whose header says they have expired. A
 * value may begin with a 13-digit millisecond timestamp, a hyphen and a lifetime in seconds, ended
 * by a space.
 */
package com.yr.cdread.utils;

import android.content.Context;

import com.yr.cdread.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件缓存
 *
 * 内部保存一个文件信息表，每次存取时更新时间，在空间或数量超过时清除最久未更新的文件。
 *
 */
public class CacheUtils {

    /**
     * Instances are keyed by the directory's absolute path plus "_" and the process id, so
     * repeated opens of one directory in one process share a single store.
     */
    private static Map<String, CacheUtils> instances = new HashMap<String, CacheUtils>();
    private FileStore store;

    public static CacheUtils forContext(Context ctx) {
        // Uses the cache subdirectory "data" with the limits set in forName.
        return forName(ctx, "data");
    }

    public static CacheUtils forName(Context ctx, String name) {
        // Only the parent cache directory is made here; the store's own subdirectory is made by
        // the constructor.
        if (!new File(Constants.cacheDir).exists()) {
            FileUtils.ensureDirectory(Constants.cacheDir);
        }
        // The limit is 50 * 1000 * 1000 = 50,000,000 bytes, and Integer.MAX_VALUE leaves the file
        // count practically unbounded.
        return open(new File(Constants.cacheDir, name), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static CacheUtils open(File cacheDir, long maxSize, int maxFileNum) {
        // Appending a File to a string gives its path, and for an absolute File that equals
        // getAbsolutePath, so this lookup key matches the one stored below. When an instance
        // already exists, the maxSize and maxFileNum given here are ignored.
        CacheUtils manager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new CacheUtils(cacheDir, maxSize, maxFileNum);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private CacheUtils(File dir, long maxSize, int maxFileNum) {
        // A directory that is missing and cannot be created ends construction with a
        // RuntimeException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        this.store = new FileStore(dir, maxSize, maxFileNum);
    }

    public void put(String key, String save) {
        File file = store.fileFor(key);
        // Dropping the old entry first subtracts its count and size, so overwriting a key does not
        // count the file twice when admit adds it again.
        store.forget(file);
        BufferedWriter out = null;
        try {
            // FileWriter replaces any earlier content, and the text is written as given, so expiry
            // applies only when the caller's text already starts with the header CacheEntryCodec
            // reads.
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(save);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This cleanup runs in finally, and admit follows it there, so the file is tracked
            // even when writing failed.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 写入缓存后记录文件，并判断缓存是否已满
            store.admit(file);
        }
    }

    public String get(String key) {
        // 更新最后修改时间
        File file = store.touch(key);

        // touch only records files that exist, so a missing key returns null here without being
        // tracked.
        if (!file.exists()) {
            return null;
        }

        BufferedReader contentReader = null;
        String content = "";
        try {
            contentReader = new BufferedReader(new FileReader(file));

            String line = null;
            // readLine drops line separators, so a stored "a\nb" comes back as "ab".
            while((line = contentReader.readLine()) != null) {
                content += line;
            }

            // An expired value is removed through remove, which also takes it out of the store's
            // totals.
            if (CacheEntryCodec.isExpired(content)) {
                remove(key);
                return null;
            }
            return CacheEntryCodec.stripHeader(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (contentReader != null) {
                try {
                    contentReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the result of File.delete, so false when no file exists for the key.
     */
    public boolean remove(String key) {
        return store.remove(key);
    }

    private static class CacheEntryCodec {

        private static boolean isExpired(String input) {
            return isExpired(input.getBytes());
        }

        /**
         * Example: "0000000001000-60 body" yields date 1000 after the leading zeros go and expires
         * 60, so it counts as expired once the clock passes 1000 + 60 * 1000 = 61000 ms. Content
         * without a valid header never expires.
         */
        private static boolean isExpired(byte[] cacheBytes) {
            String[] array = split(cacheBytes);
            if(array != null && array.length == 2) {
                String dateStr = array[0];
                while(dateStr.startsWith("0")) {
                    dateStr =  dateStr.substring(1, dateStr.length());
                }
                long date = Long.valueOf(dateStr);
                long expires = Long.valueOf(array[1]);
                long current = System.currentTimeMillis();

                if(current > (date + expires * 1000)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the text after the first space, so "0000000001000-60 body" becomes "body";
         * content without a header comes back unchanged.
         */
        private static String stripHeader(String input) {
            if (input != null && hasHeader(input.getBytes())) {
                return input.substring(input.indexOf(' ') + 1, input.length());
            }
            return input;
        }

        private static boolean hasHeader(byte[] cacheBytes) {
            // Requires more than 15 bytes, '-' at index 13 and the first space after index 14,
            // which leaves at least one byte for the lifetime between hyphen and space.
            if(cacheBytes != null && cacheBytes.length > 15 &&
                    cacheBytes[13] == '-' && indexOf(cacheBytes, ' ') > 14) {
                return true;
            }
            return false;
        }

        private static String[] split(byte[] cacheBytes) {
            if(hasHeader(cacheBytes)) {
                String header = new String(copyRange(cacheBytes, 0, 13));
                String expires = new String(copyRange(cacheBytes, 14, indexOf(cacheBytes, ' ')));
                return new String[] {header, expires};
            }
            return null;
        }

        private static int indexOf(byte[] data, char value) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == value) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies original[from, to); if to runs past the end of original, the remaining bytes of
         * the copy stay zero.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
            return copy;
        }

    }

    // 文件保存类
    public class FileStore {

        protected File dir;

        /**
         * Running totals of tracked files and bytes; they are atomics because the scan thread and
         * callers both change them.
         */
        private final AtomicLong totalBytes;
        private final AtomicInteger fileCount;
        private final int maxFiles;
        private final long maxBytes;

        /**
         * Last access time per tracked file. The synchronized wrapper covers single calls, while
         * iteration in evictOldest locks the map explicitly.
         */
        private final Map<File, Long> accessTimes =
                Collections.synchronizedMap(new HashMap<File, Long>());

        private FileStore(File dir, long maxBytes, int maxFileNum) {
            this.dir = dir;
            this.maxBytes = maxBytes;
            this.maxFiles = maxFileNum;

            totalBytes = new AtomicLong();
            fileCount = new AtomicInteger();
            // The existing files are counted on a separate thread, so the totals read zero until
            // that scan finishes.
            scanExisting();
        }

        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every entry of the directory is counted, and its modification time becomes
                    // its access time; the totals are then published with one set each.
                    File[] files = dir.listFiles();

                    if(files == null) {
                        return;
                    }

                    int size = 0;
                    int number = 0;
                    for (File f : files) {
                        size += sizeOf(f);
                        number++;
                        accessTimes.put(f, f.lastModified());
                    }
                    totalBytes.set(size);
                    fileCount.set(number);
                }
            }).start();
        }

        /**
         * Makes room in two passes: first evicts oldest files until one more file fits under
         * maxFiles, then evicts oldest files until the new file's bytes fit under maxBytes.
         * Example: with a 50,000,000 limit, 49,900,000 tracked and a 200,000-byte file, the sum
         * 50,100,000 is too large, so oldest files go until it fits.
         */
        private void admit(File file) {
            int numFiles = fileCount.get();
            while (numFiles + 1 > maxFiles) {
                long removed = evictOldest();
                numFiles = fileCount.addAndGet(-1);
                totalBytes.addAndGet(-removed);
            }
            numFiles = fileCount.addAndGet(1);

            long fileBytes = sizeOf(file);
            long bytes = totalBytes.get();
            // The isEmpty check ends the loop when the new file alone exceeds maxBytes; that file
            // is then admitted anyway.
            while (bytes + fileBytes > maxBytes && !accessTimes.isEmpty()) {
                bytes = totalBytes.addAndGet(-evictOldest());
            }
            bytes = totalBytes.addAndGet(fileBytes);

            // The file's modification time and its map entry get the same value, so a later scan
            // by a new instance restores this access order.
            Long now = System.currentTimeMillis();
            // 设置文件最后修改时间
            file.setLastModified(now);
            accessTimes.put(file, now);
        }

        // 更新文件最后修改时间
        private File touch(String key) {
            // A key that is read counts as most recently used because both its mtime and its map
            // entry are updated.
            File file = fileFor(key);
            if (file.exists()) {
                Long now = System.currentTimeMillis();
                file.setLastModified(now);
                accessTimes.put(file, now);
            }
            return file;
        }

        private File fileFor(String key) {
            return new File(dir, sanitizeKey(key));
        }

        private String sanitizeKey(String key) {
            // The file name is the decimal String.hashCode of the key, so "a" is stored in a file
            // named "97".
            return "" + key.hashCode();
        }

        private boolean remove(String key) {
            File file = touch(key);
            // forget reads the file's size before delete runs, while the length can still be read.
            forget(file);
            return file.delete();
        }

        private void forget(File file) {
            // Totals change only when the file was in the map, so forgetting an untracked or
            // already forgotten file has no effect.
            if (accessTimes.remove(file) != null) {
                fileCount.addAndGet(-1);
                totalBytes.addAndGet(-sizeOf(file));
            }
        }

        /**
         * Returns the evicted file's size, read before deletion since a deleted file reports
         * length 0, or 0 when nothing is tracked; callers subtract it from the byte total.
         */
        private long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();

            File oldest = null;
            Long oldestValue = null;
            // Iterating a synchronized map requires holding its lock. The strict comparison keeps
            // the first entry met on ties.
            synchronized(accessTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldest == null) {
                        oldest = entry.getKey();
                        oldestValue = entry.getValue();
                    } else {
                        Long value = entry.getValue();
                        if (value < oldestValue) {
                            oldest = entry.getKey();
                            oldestValue = value;
                        }
                    }
                }
            }

            long fileSize = sizeOf(oldest);
            oldest.delete();
            accessTimes.remove(oldest);
            return fileSize;
        }

        private long sizeOf(File file) {
            return file.length();
        }
    }
}
