/*
 * Package, version and channel helpers. They read version data from the installed app or from an
 * APK file, install an APK, and open a link either by downloading and installing an app or by
 * launching a browser. The channel is resolved first from the stored "cdread_channel_key"
 * preference and then from the channel embedded in the APK by WalleChannelReader. updateChannel
 * writes that preference together with FileUtils' external "version-channel" cache file, so it
 * decides what getChannel returns afterwards. Every activity launch uses the application context,
 * which is why each intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.R;
import com.yr.cdread.download.DownloadError;
import com.yr.cdread.download.DownloadListener;

import java.io.File;

public class PackageUtils
{
    /**
     * Returns 1 when the context is null or the package lookup fails.
     */
    public static int getVersionCode(Context context)
    {
        if (context == null)
            return 1;
        
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            if (packageInfo != null)
                return packageInfo.versionCode;
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }catch (Throwable e)
        {
            // ignored
        }
        return 1;
    }
    
    /**
     * Parses an APK file that need not be installed. Returns 0 when the archive cannot be parsed.
     * Neither argument is checked for null.
     */
    public static int getArchiveVersionCode(Context context, File apk)
    {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }
    
    /**
     * Returns null when the context is null or the package lookup fails.
     */
    public static String getVersionName(Context context)
    {
        if (context == null)
            return null;
        
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            if (packageInfo != null)
                return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }catch (Throwable e)
        {
            // ignored
        }
        
        return null;
    }
    
    public static String getPackageName(Context context)
    {
        if (context == null)
            return "com.yr.cdread";
        
        return context.getPackageName();
    }
    
    /**
     * Returns "" when the archive cannot be parsed.
     */
    public static String getArchivePackageName(Context context, File apk)
    {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        return packageInfo == null ? "" : packageInfo.packageName;
    }
    
    /**
     * Opens the system installer for an APK. An empty path, a missing file or any exception while
     * launching makes it return silently.
     */
    public static void installApk(Context context, String filePath)
    {
        try
        {
            if (StringUtils.isEmpty(filePath))
                return;
            
            File apkFile = new File(filePath);
            if (!apkFile.isFile())
                return;
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.yr.cdread.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * A null context, or no channel from either source, gives "develop".
     */
    public static String getChannel(Context context)
    {
        if (context == null)
            return "develop";

        String channel = AppContext.getString2("cdread_channel_key", "");
        if (TextUtils.isEmpty(channel))
            channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel))
            return "develop";

        return channel;
    }

    /**
     * Stores the channel preference and the external cache file together. On the first run, a
     * cache entry such as "57-store" is reused only when 57 equals the current version code. In
     * that case only the preference is set to "store" and the file is left as it is. Otherwise
     * both are rewritten with the channel from getChannel.
     */
    public static void updateChannel(Context context)
    {
        String build2Channel = getChannel(context);
        String cacheChannel = FileUtils.readChannelCache();
        int versionCode = getVersionCode(context);
        // The first-run flag is cleared before the cache is checked, so this branch runs only
        // once, even if a later step fails.
        boolean isFirstUpdateChannel = AppContext.getBoolean2("is_first_update_channel_key", true);
        if(isFirstUpdateChannel){
            AppContext.saveBoolean("is_first_update_channel_key", false);
            if (!TextUtils.isEmpty(cacheChannel))
            {
                int pos = cacheChannel.indexOf("-");
                // The position check needs at least one character on each side of the first dash,
                // so "-store" and "57-" are skipped. A non-numeric prefix throws
                // NumberFormatException, which leads to the rewrite below.
                if(pos > 0 && cacheChannel.length() > pos + 1){
                    try
                    {
                        int cacheVersionCode = Integer.parseInt(cacheChannel.substring(0, pos));
                        if(cacheVersionCode == versionCode)
                        {
                            AppContext.saveString("cdread_channel_key", cacheChannel.substring(pos + 1));
                            return;
                        }
                    }catch (NumberFormatException e)
                    {
                        // ignored
                    }
                }
            }
            FileUtils.writeChannelCache(versionCode, build2Channel);
            AppContext.saveString("cdread_channel_key", build2Channel);
        }else {
            if(!TextUtils.isEmpty(cacheChannel))
            {
                int pos = cacheChannel.indexOf("-");
                if(pos > 0 && cacheChannel.length() > pos + 1 ){
                    try
                    {
                        int cacheVersionCode = Integer.parseInt(cacheChannel.substring(0, pos));
                        String cacheAppChannel = cacheChannel.substring(pos + 1);
                        if(TextUtils.isEmpty(cacheAppChannel)){
                            if(cacheVersionCode == versionCode) {
                                AppContext.saveString("cdread_channel_key", cacheAppChannel);
                                return;
                            }
                        }
                    }catch (NumberFormatException e)
                    {
                        // ignored
                    }
                }
            }
            // Replaces the cache file and the stored preference with the channel from getChannel
            // and the current version code.
            FileUtils.writeChannelCache(versionCode, build2Channel);
            AppContext.saveString("cdread_channel_key", build2Channel);
        }
    }
    
    /**
     * A package that cannot be found yields false; its NameNotFoundException is printed.
     */
    public static boolean isAppInstalled(String packageName)
    {
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
    
    /**
     * A non-empty download URL takes precedence. The open URL is used only when there is nothing
     * to download.
     */
    public static void openOrDownload(String openUrl, String downloadUrl)
    {
        if (StringUtils.isEmpty(downloadUrl))
            PackageUtils.openInBrowser(openUrl);
        else
            PackageUtils.downloadAndInstall(downloadUrl);
    }
    
    /**
     * 下载并安装应用
     */
    private static void downloadAndInstall(String url)
    {
        ToastUtils.show2("推荐应用开始下载");
        // Downloads into Constants.DOWNLOAD_DIR with the app name as a label. An existing file and
        // a finished download both go straight to installApk. Progress and error callbacks are
        // empty, so a failed download produces no further message after the start toast.
        com.yr.cdread.download.DownloadManager.getInstance().download(AppContext.getInstance(), url, Constants.DOWNLOAD_DIR, null, false, null, AppContext.getInstance().getString(R.string.app_name), new DownloadListener()
        {
            @Override
            public void onDownloadExists(String url, String filePath)
            {
                PackageUtils.installApk(AppContext.getInstance(), filePath);
            }
            
            @Override
            public void onDownloadComplete(String url, File file)
            {
                PackageUtils.installApk(AppContext.getInstance(), file.getAbsolutePath());
            }
            
            @Override
            public void onDownloadProgress(String url, long currentDownloadLen, long downloadFileLen)
            {
            }
            
            @Override
            public void onDownloadError(String url, DownloadError downloadError)
            {
            }
        });
    }
    
    /**
     * Checks a fixed list of browser packages in order and opens the URL in the first one
     * installed, using that browser's explicit activity. Any exception falls back to the default
     * browser. An empty URL does nothing.
     */
    public static void openInBrowser(String url)
    {
        if (StringUtils.isEmpty(url))
            return;

        try
        {
            if (isAppInstalled("com.uc.browser"))
            {
                openInUcBrowser(url);
            } else if (isAppInstalled("com.tencent.mtt"))
            {
                openInQqBrowser(url);
            } else if (isAppInstalled("com.opera.mini.android"))
            {
                openInOperaMini(url);
            } else if (isAppInstalled("com.android.chrome"))
            {
                openInChrome(url);
            } else if (isAppInstalled("com.google.android.browser"))
            {
                openInGoogleBrowser(url);
            } else if (isAppInstalled("com.android.browser"))
            {
                openInAndroidBrowser(url);
            } else
            {
                openInDefaultBrowser(url);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            openInDefaultBrowser(url);
        }
    }

    /**
     * Uses an implicit view intent, so the system chooses the handler. This method has no try, so
     * a failure to start the activity propagates to the caller.
     */
    public static void openInDefaultBrowser(final String url)
    {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(in);
    }
    
    /**
     * 使用uc浏览器打开指定网页
     */
    public static void openInUcBrowser(String url)
    {
        Intent in = new Intent();
        // The explicit class pins one activity. If that class is not present, startActivity
        // throws, and openInBrowser catches it and retries with the default browser.
        in.setClassName("com.uc.browser", "com.uc.browser.ActivityUpdate");
        in.setAction(Intent.ACTION_VIEW);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }

    /**
     * 使用chrome浏览器打开指定网页
     */
    public static void openInChrome(String url)
    {
        Intent in = new Intent();
        in.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
        in.setAction(Intent.ACTION_VIEW);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }

    /**
     * 使用google浏览器打开指定网页
     */
    public static void openInGoogleBrowser(String url)
    {
        Intent in = new Intent();
        in.setClassName("com.google.android.browser", "com.google.android.browser.BrowserActivity");
        in.setAction(Intent.ACTION_VIEW);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }

    /**
     * 使用Qq浏览器打开指定网页
     */
    public static void openInQqBrowser(String url)
    {
        Intent in = new Intent();
        in.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
        in.setAction(Intent.ACTION_VIEW);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }

    /**
     * 使用OperaMini浏览器打开指定网页
     */
    public static void openInOperaMini(String url)
    {
        Intent in = new Intent();
        in.setClassName("com.opera.mini.android", "com.opera.mini.android.Browser");
        in.setAction(Intent.ACTION_VIEW);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }

    /**
     * 默认内置浏览器打开指定网页
     */
    public static void openInAndroidBrowser(String url)
    {
        Intent in = new Intent();
        in.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        in.setAction(Intent.ACTION_VIEW);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.setData(Uri.parse(url));
        AppContext.getInstance().startActivity(in);
    }
}
