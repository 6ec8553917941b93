/*
 * A WebView subclass that sets itself up in its constructor. init applies the settings, builds the
 * extra request headers, and installs the chrome client, view client and download handler. Every
 * loadUrl then carries the MM-UA header. One CustomListener can be shared by scroll events and
 * both clients.
 */
package com.yr.cdread.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yr.cdread.Constants;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class QYWebView extends WebView {

	/**
	 * Both are created in init, so they are non-null after construction;
	 * setOnQYWebViewCustomListener depends on that.
	 */
	public WebClient webClient;
	public ChromeClient chromeClient;
	private CustomListener customListener;
	public ValueCallback<Uri> uploadMessage;
	public ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Built by initSettings and passed with every plain loadUrl request.
	 */
	private Map<String, String> headers;

	public QYWebView(Context context) {
		this(context, null);
	}

	public QYWebView(Context context, AttributeSet attrs) {
		// Using android.R.attr.webViewStyle as the default style keeps the platform WebView look.
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public QYWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void loadUrl(String url) {
		// Sends every single-argument load through the header-taking overload, so the MM-UA header
		// always goes out.
		super.loadUrl(url, headers);
	}

	@SuppressWarnings("deprecation")
	public void initSettings(Context context) {
		headers = new HashMap<>();
		// The header string is separate from the User-Agent. The User-Agent keeps the platform
		// value and appends the HDBrowser version name and code.
		String userAgent = buildUserAgent(context);
		headers.put("MM-UA", userAgent);
		WebSettings settings = this.getSettings();
		settings.setUserAgentString(settings.getUserAgentString() + " HDBrowser/" + PackageUtils.getVersionName(context) + " HDBrowserVersion/" +
				PackageUtils.getVersionCode(context));
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalScrollbarOverlay(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(false);
		settings.setGeolocationEnabled(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportMultipleWindows(false);

		settings.setEnableSmoothTransition(true);

		// Database and app cache share one directory. The app cache is capped at 10 × 1024 × 1024
		// = 10485760 bytes.
		String cacheDirPath = Constants.WEB_CACHE_PATH;
		settings.setDatabasePath(cacheDirPath);
		settings.setAppCachePath(cacheDirPath);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(10 * 1024 * 1024);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

	}

	private String buildUserAgent(Context context) {

		// Output looks like
		// dv(maker/model);pr(HDBrowser/version);ov(Android/osVersion);pi(width/height), with no
		// semicolon after the screen size.
		StringBuffer ua = new StringBuffer();
		ua.append("dv(" + DensityUtils.getManufacturer() + "/" + DensityUtils.getModel() + ");");
		ua.append("pr(HDBrowser/" + PackageUtils.getVersionName(context) + ");");
		ua.append("ov(Android/" + DensityUtils.getOsVersion() + ");");
		ua.append("pi(" + DensityUtils.getScreenWidth(context) + "/" + DensityUtils.getScreenHeight(context) + ")");

		return ua.toString();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is told of each scroll change after the platform has handled it.
		if (customListener != null) customListener.onScrollChanged2(l, t, oldl, oldt);
	}

	/**
	 * Replaces any earlier listener and gives the same one to both clients as well as to scroll
	 * events.
	 */
	public void setOnQYWebViewCustomListener(CustomListener customListener) {
		this.customListener = customListener;
		webClient.setCustomListener(customListener);
		chromeClient.setCustomListener(customListener);
	}

	@SuppressWarnings("deprecation")
	public void init(Context context) {
		// Settings and headers are set up first, so the first load after construction already uses
		// them.
		initSettings(context);

		chromeClient = new ChromeClient();
		webClient = new WebClient();
		this.setWebChromeClient(chromeClient);
		this.setWebViewClient(webClient);
		this.setDownloadListener(new DownloadHandler());
	}

	public interface CustomListener {

		boolean shouldOverrideUrl(WebView webView, String url);

		void onScrollChanged2(int l, int t, int oldl, int oldt);

		void onHideCustomView();

		void onProgressChanged(WebView view, int newProgress);

		void onReceivedTitle(WebView view, String title);

		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onReceivedError(WebView view, String description, boolean isMainFrame, String failingUrl);

		void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
	}
}
