/*
 * Hands every download the WebView starts to PackageUtils.openInBrowser, passing only the URL and
 * ignoring type, size and headers.
 */
package com.yr.cdread.web;

import android.webkit.DownloadListener;

import com.yr.cdread.utils.PackageUtils;

public class DownloadHandler implements DownloadListener {

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		PackageUtils.openInBrowser(url);

	}

}
