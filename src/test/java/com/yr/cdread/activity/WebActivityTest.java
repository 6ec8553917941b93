/*
 * Drives WebActivity under Robolectric the way the app opens it: a plain host activity calls
 * AppNavigator.openWeb, and the intent that call starts is read back from the host's shadow and
 * used to build WebActivity. Engine events are then simulated by calling the WebViewClient the
 * activity registered on its WebView directly. Results are read from the view's last loaded URL,
 * the title view and the intents started on the application.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.navigation.AppNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** A page that fails to load titles the screen with its error, and pull-to-refresh loads it again. */
    @Test
    public void aFailedPageShowsItsErrorAndIsReloadedByPulling() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openWeb(from, "http://h5.example/notice");
        // Building WebActivity from the captured intent means it receives exactly the extras the
        // navigator wrote.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.qy_web);
        // the web engine's report that the page, redirected, failed to load
        String url = "http://down.example/notice";
        // WebResourceRequest is an interface, so a proxy answers getUrl with the failed address
        // and every other call with true, which makes queries such as isForMainFrame read true.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : true);
        // Calling the registered client directly stands in for the engine reporting the failure.
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The title shows the error's description, not the page address.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());

        // the pull to refresh: the layout calls its listener once its spinner has settled, which
        // Robolectric, drawing no frames, never lets happen
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(web.findViewById(R.id.srl_refresh))).onRefresh();
        // The reload targets the URL that failed (down.example), not the one originally opened
        // (h5.example).
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** A link to the opened site loads here; one to another site or scheme goes to the app that handles it. */
    @Test
    public void onlyLinksWithinTheOpenedSiteStay() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openWeb(from, "http://h5.example/notice");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.qy_web);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Same host with a deeper path: the client claims the link and loads it into this same
        // view itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://h5.example/notice/2"));
        assertEquals("http://h5.example/notice/2", shadowOf(view).getLastLoadedUrl());
        // Nothing is started for an in-site link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Another host and a non-web scheme are both claimed too, but each is handed off as an
        // ACTION_VIEW intent carrying the URL as its data.
        for (String url : new String[]{"http://other.example/", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent handedOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, handedOff.getAction());
            assertEquals(url, handedOff.getDataString());
        }
        // The handed-off links never reached the view, so it still shows the last in-site page.
        assertEquals("http://h5.example/notice/2", shadowOf(view).getLastLoadedUrl());
    }
}
