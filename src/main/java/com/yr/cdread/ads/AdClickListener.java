/*
 * Handles a click on a served ad. It records the click for the ad's first source, then picks one
 * path by click type: download a package file, open the link in an outside app, or open an in-app
 * web page. The activity is held weakly, so a listener that outlives its screen does nothing.
 * Queued downloads are registered in ADContext's map under their download id.
 */
package com.yr.cdread.ads;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.utils.ToastUtils;
import com.yr.common.ad.ADContext;
import com.yr.common.ad.bean.YRADResult;
import com.yr.common.ad.facade.YRNormalADFacade;
import com.yr.common.ad.statistic.StatisticManager;

import java.lang.ref.WeakReference;

public class AdClickListener implements YRNormalADFacade.YRADClickListener{
	private final WeakReference<Activity> activityRef;

	public AdClickListener(WeakReference<Activity> activityRef) {
		this.activityRef = activityRef;
	}

	@Override
	public void clicked(YRADResult.YRADInfo yrADInfo) {
		// If the activity has been collected or the ad has no sources, return before any statistic
		// is recorded.
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		Activity activity = activityRef.get();
		if (yrADInfo == null || yrADInfo.getAdSourceList() == null || yrADInfo.getAdSourceList().isEmpty()) {
			return;
		}
		// Only the first source is used, for statistics, file naming and the download map.
		YRADResult.ADSource adSource = yrADInfo.getAdSourceList().get(0);

		StatisticManager.getInstance().addClick((int) adSource.getAdID());

		if (yrADInfo.getClickType() == 1 && !TextUtils.isEmpty(yrADInfo.getLink())) {
			StatisticManager.getInstance().addDown((int) adSource.getAdID());
			DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			String url = yrADInfo.getLink();
			if (isDownloadManagerEnabled(activity)) {
				if (downloadManager != null) {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					// The file name joins the ad id and the current millisecond time, e.g. ad 42
					// at time 1234 gives "42-1234.apk", so two clicks on the same ad get different
					// names.
					request.setDestinationInExternalPublicDir("cdread_cache", adSource.getAdID() + "-" + System.currentTimeMillis() + ".apk");
					request.setTitle("...");
					request.setDescription("正在下载APP");
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
					request.setMimeType("application/vnd.android.package-archive");
					long downloadID = downloadManager.enqueue(request);
					// Keyed by the id that enqueue returns, so the source can be found again from
					// that download id.
					ADContext.getInstance().getDownLoadADMap().put(downloadID, adSource);
					ToastUtils.showCustom(activity, "正在下载...");
				} else {
					ToastUtils.showCustom(activity, "下载异常");
				}
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Starting only when some activity resolves the intent avoids the exception
				// startActivity throws when none does.
				if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
					activity.startActivity(intent);
				}
			}
		} else if (yrADInfo.getClickType() == 2) {
			// A click type other than these two records the click and does nothing more.
			AppNavigator.openWebWithOptions(activity, yrADInfo.getLink(), yrADInfo.getLandTitle(), yrADInfo.getIsFullScreen() == 1, yrADInfo.getIsShowTitle() == 1, yrADInfo.getIsStayAlert() == 1);
		}
	}
	/**
	 * Returns true when the downloads provider package is enabled or in its default state. Any
	 * exception, such as the package being absent, gives false, which sends the click to the
	 * view-intent branch.
	 */
	private static boolean isDownloadManagerEnabled(Context context) {
		try {
			int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
					state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED &&
					state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
