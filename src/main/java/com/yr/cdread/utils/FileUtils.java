/*
 * Static file helpers that build and create per-chapter cache files, read and write whole text
 * files, measure, copy and delete files and directory trees, format byte counts, and keep two
 * small hidden text files at the external storage root (a device id and a version-tagged channel).
 * getOrCreateCacheFile builds its path with buildCachePath and hands it to createFile, which calls
 * ensureDirectory to create missing parent directories. readFile passes its stream to readAll.
 * deleteFile works through a directory's contents before calling deleteImmediately on the
 * directory itself. Nearly every method prints and swallows exceptions, so a failure shows up as a
 * null, empty or unchanged result rather than a throw.
 */
package com.yr.cdread.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.yr.cdread.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils
{
    /**
     * Unit labels in rising powers of 1024, from bytes up to exabytes.
     */
    public static final String[] SIZE_UNITS = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB",};
    
    /**
     * Always returns the File object, even when creation failed, because createFile reports errors
     * only by printing them.
     */
    public static File getOrCreateCacheFile(String novelTag, int chapterNo)
    {
        File file = new File(buildCachePath(novelTag, chapterNo));
        if (!file.exists())
            createFile(file);
        return file;
    }
    
    public static String buildCachePath(String novelTag, int chapterNo)
    {
        // The directory constant and the tag are joined with no separator of their own. For
        // example, tag "abc" and chapter 12 give BOOK_CACHE_DIR + "abc" + separator + "12.txt".
        return Constants.BOOK_CACHE_DIR + novelTag + File.separator + chapterNo + ".txt";
    }
    
    public static void writeToFile(String fileName, String content, boolean append)
    {
        try
        {
            // With append false, any existing file is truncated. The text is encoded with the
            // platform default charset, and any failure is printed and never reported to the
            // caller.
            final FileOutputStream fos = new FileOutputStream(fileName, append);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a missing directory and its missing ancestors. It recurses toward the root until it
     * reaches a parent that exists, then calls mkdir on the way back down. It returns the absolute
     * path only when the parent already existed; otherwise it returns the argument as given. A
     * path with no parent throws inside the try and is returned unchanged.
     */
    public static String ensureDirectory( String path)
    {
        try {
            File dir = new File(path);
            if (dir.getParentFile().exists()) {
                dir.mkdir();
                return dir.getAbsolutePath();
            } else {
                ensureDirectory(dir.getParentFile().getAbsolutePath());
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Creates the file, first creating missing parent directories through ensureDirectory. The
     * absolute path is returned only when the parent already existed. When the parents had to be
     * created, or when anything fails, the result is an empty string, even if the file now exists.
     */
    public static String createFile(File file) {
        try {
            if (file.getParentFile().exists()) {
                file.createNewFile();
                return file.getAbsolutePath();
            } else {
                ensureDirectory(file.getParentFile().getAbsolutePath());
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the whole file as a string, or null for a null or blank name, a missing file, or any
     * read error.
     */
    public static String readFile(String fileName) {
        try {
            if (fileName == null || "".equals(fileName.trim()))
                return null;
            File file = new File(fileName);
            if (file == null || !file.exists()) {
                return null;
            } else {
                FileInputStream fis = new FileInputStream(file);
                if (fis == null) {
                    return null;
                } else {
                    return readAll(fis);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }catch (Throwable throwable)
        {
            // ignored
        }
        return null;
    }

    /**
     * Copies the stream in 512-byte chunks into memory, then decodes the bytes with the platform
     * default charset. On success it closes the given stream. It returns null if an IOException
     * occurs.
     */
    public static String readAll(InputStream is) {
        String result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[512];
            int count = -1;

            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            is.close();
            result = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Picks the largest unit whose threshold the size reaches, divides in float, and formats the
     * result with the pattern (default "0.0"). For example, 1536 gives 1536 / 1024 = 1.5, so
     * "1.5KB". A size of zero or less gives "0.0B".
     */
    public static String formatSize( long size, String pattern)
    {
        if (pattern == null)
            pattern = "0.0";
        DecimalFormat df = new DecimalFormat(pattern);
        if (size <= 0)
            return df.format(0) + "B";
        else if (size < 1024)
            return df.format(size * 1.0F / 1) + "B";
        else if (size < 1048576)
            return df.format(size * 1.0F / 1024) + "KB";
        else if (size < 1073741824)
            return df.format(size * 1.0F / 1048576) + "MB";
        else if (size < 1099511627776L)
            return df.format(size * 1.0F / 1073741824) + "GB";
        else if (size < 1125899906842624L)
            return df.format(size * 1.0F / 1099511627776L) + "TB";
        else if (size < 1152921504606846976L)
            return df.format(size * 1.0F / 1125899906842624L) + "PB";
        else
            return df.format(size / 1099511627776L) + "EB";
    }

    public static String formatSize( long size)
    {
        return formatSize( size, null);
    }

    /**
     * Adds up regular file lengths recursively. A null or missing path, or a directory whose
     * listing is null or empty, counts as 0.
     */
    public static long getSize(File f)
    {
        long size = 0;
        if (f == null)
            return 0;
        if (f.isFile())
            return f.length();
        if (f.isDirectory())
        {
            File[] fList = f.listFiles();
            if (fList == null || fList.length <= 0)
                return 0;
            for (File item : fList)
            {
                if (item.isFile())
                    size += item.length();
                else
                    size += getSize(item);
            }
        }
        return size;
    }

    public static long getAvailableStorage()
    {
        // Both values are widened to long before they are multiplied, so the product of block
        // count and block size cannot overflow int on large partitions.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Deletes depth-first: the children are removed before their directory, because a directory
     * must be empty before it can be deleted. A null, missing or non-writable path is left alone.
     */
    public static void deleteFile( File f)
    {
        if (f == null || !f.canWrite() || !f.exists())
            return;
        {
            try
            {
                if (f.isFile())
                    deleteImmediately(f);
                if (f.isDirectory())
                {
                    File[] fileList = f.listFiles();
                    if (fileList == null || fileList.length == 0)
                    {
                        deleteImmediately(f);
                    } else
                    {
                        for (File item : fileList)
                            deleteFile(item);
                        deleteImmediately(f);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private static void deleteImmediately(File file)
    {
        // Rename to a unique timestamped name first, then delete it
        File tmpFile = new File(file.getAbsolutePath()
                + System.currentTimeMillis());
        // Neither the rename result nor the delete result is checked, and nothing is thrown, so
        // callers get no signal about whether the entry is gone.
        file.renameTo(tmpFile);
        tmpFile.delete();
    }

    /**
     * Copies the whole source file over dest and returns dest. It returns null when the source is
     * missing or not a regular file, when dest's parent directory is missing, when dest exists but
     * is not a regular file, or when an IOException occurs while opening or transferring.
     */
    public static File copyFile( File source,  File dest)
    {
        FileChannel inChannel = null, outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        if (source == null || dest == null || !source.exists())
            return null;
        if (!dest.getParentFile().exists() || !source.isFile()
                || (dest.exists() && !dest.isFile()))
            return null;
        try
        {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            // All four resources are closed in one try, channels before streams. An exception on
            // an earlier close is caught and printed, and the closes after it are skipped.
            try
            {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return dest;
    }
    
    /**
     * Reads the hidden device-id file at the external storage root and joins its lines with no
     * separator. Returns null when the file is absent or cannot be read.
     */
    public static String readDeviceId()
    {
        try
        {
            final String rawDeviceIdFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File deviceIdFileDir = new File(rawDeviceIdFilePath);
            File deviceIdFile = new File(deviceIdFileDir, ".dev_id.txt");
            if (deviceIdFileDir.exists() && deviceIdFile.exists())
            {
                FileReader deviceIdFileInputReader = new FileReader(deviceIdFile);
                BufferedReader bufReader = new BufferedReader(deviceIdFileInputReader);
                StringBuilder deviceId = new StringBuilder();
                String line = null;
                while ((line = bufReader.readLine()) != null)
                {
                    deviceId.append(line);
                }
                return deviceId.toString();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Overwrites the hidden channel file with "version-channel"; for example, version 57 and
     * channel "store" are written as "57-store". An empty or null channel writes nothing.
     */
    public static void writeChannelCache(int version, String channel)
    {
        if(!TextUtils.isEmpty(channel)){
            final String rawChannelFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File channelFile = new File(rawChannelFilePath, ".cdread_channel_cache.txt");
            try (FileWriter fileWriter = new FileWriter(channelFile))
            {
                fileWriter.write(version + "-" + channel);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns only the first line of the channel file. The result is "" when the file does not
     * exist or a read fails, and null when the file is empty, because readLine then returns null.
     */
    public static String readChannelCache()
    {
        final String rawDeviceIdFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File channelFile = new File(rawDeviceIdFilePath, ".cdread_channel_cache.txt");

        BufferedReader reader = null;
        String channel = "";
        if (channelFile.exists())
        {
            try
            {
                reader = new BufferedReader(new FileReader(channelFile));
                channel = reader.readLine();
            } catch (IOException e)
            {
                e.printStackTrace();
            }finally
            {
                if(reader != null){
                    try
                    {
                        reader.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return channel;
    }
    
    /**
     * Guesses a text file's charset, defaulting to GBK. A byte-order mark settles the answer
     * directly. Otherwise the bytes are scanned for the first complete three-byte UTF-8 sequence.
     */
    public static String detectFileEncoding(String filePath)
    {
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try
        {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(filePath));
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            if (read == -1)
                return charset;

            // The casts to byte are needed because Java bytes are signed, so 0xFF read from a file
            // is stored as -1 in the array.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE)
            {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF)
            {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF)
            {
                charset = "UTF-8";
                checked = true;
            }

            bis.mark(0);

            if (!checked)
            {
                // Bytes below 0x80 are skipped. A lone continuation byte (0x80–0xBF) or a byte of
                // 0xF0 or above stops the scan and keeps GBK. A two-byte lead followed by a
                // continuation byte lets the scan go on. A three-byte lead followed by two
                // continuation bytes, such as E4 B8 AD, sets UTF-8 and stops. Reaching the end of
                // the file without such a sequence keeps GBK.
                while ((read = bis.read()) != -1)
                {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF)
                        break;
                    if (0xC0 <= read && read <= 0xDF)
                    {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF)
                             continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF)
                    {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF)
                        {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF)
                            {
                                charset = "UTF-8";
                                break;
                            }
                            else
                                break;
                        } else
                            break;
                    }
                }
               //TODO 判断依据不严谨，会有出入
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if(bis != null)
                    bis.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return charset;
    }
}
