/*
 * Builds a YLWebView with an ErrorPageImpl and an OverrideUrlImpl, then takes the WebViewClient
 * that Robolectric's ShadowWebView recorded for the view. It calls that client's callbacks
 * directly with hand-made requests, errors and responses. What the view then loaded, and with
 * which headers, is read back from the shadow's last loaded URL and last extra headers, alongside
 * the reload URL that the error page keeps.
 */
package com.norlatro.layout.widget.webview;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.raldanor.PUDApi;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YLWebViewTest {

    /**
     * Only the URL and the main-frame flag vary; every request is a GET with a gesture, is not a
     * redirect and has no headers.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void routesLoadErrorsToTheErrorPageAndLinksThroughTheOverride() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "NorlaTroRes.apk");
        Files.copy(app.getAssets().open("NorlaTroRes.apk"), apk.toPath());
        PUDApi.initResLoader(app, apk.getPath(), "com.norlatro.res", null, false, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YLWebView webView = new YLWebView(activity);
        ErrorPageImpl errorPage = new ErrorPageImpl(activity);
        webView.setErrorInterceptor(errorPage);
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl(activity, "https://game.example"));
        ShadowWebView shadow = shadowOf(webView);
        // the callbacks the page's loads give the view's own client
        WebViewClient client = shadow.getWebViewClient();
        // A host-lookup failure with its description, used for both the picture and the page.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };

        // a picture of the page failing leaves the page as it is
        client.onReceivedError(webView, request("https://game.example/logo.png", false), error);
        // The last loaded URL is still null because the view has not loaded anything yet.
        assertEquals(null, shadow.getLastLoadedUrl());
        // and so does a picture the server doesn't have
        client.onReceivedHttpError(webView, request("https://game.example/logo.png", false),
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        assertEquals(null, shadow.getLastLoadedUrl());

        // A main-frame failure loads the asset error page and keeps the failed URL so that the
        // page can reload it.
        client.onReceivedError(webView, request("https://game.example/page", true), error);
        assertEquals("file:///android_asset/NorlaTroWebError.html", shadow.getLastLoadedUrl());
        assertEquals("https://game.example/page", errorPage.getReloadURL());

        // Returns true (handled) and loads the link itself, adding a Referer header set to the
        // base URL given to OverrideUrlImpl.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://game.example/next", true)));
        assertEquals("https://game.example/next", shadow.getLastLoadedUrl());
        assertEquals("https://game.example", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // a scheme the SDK doesn't open is swallowed, not loaded
        assertTrue(client.shouldOverrideUrlLoading(webView, "ftp://game.example/file"));
        // The last loaded URL is still the previous link.
        assertEquals("https://game.example/next", shadow.getLastLoadedUrl());
    }
}
