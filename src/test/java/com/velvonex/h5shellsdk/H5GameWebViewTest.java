/*
 * Checks H5GameWebView on a plain Robolectric activity. Its client's shouldInterceptRequest is
 * called directly with a hand-built request, and the JavaScript object is fetched from the
 * underlying platform WebView. A game script request that carries the matching version is served
 * from the app's assets, and any other request is left to the network. Further tests read the
 * mixed-content setting, the device JSON and the notch height.
 */
package com.velvonex.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.Map;

/**
 * 游戏 WebView: 本地游戏资源、混合内容、getDevice、getNotchScreenHeight。
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameWebViewTest {

    /**
     * Game script address; the tests add different v= query values to it.
     */
    private static final String RES = "http://127.0.0.1:18472/game/js/main.js";

    private Activity activity;
    private H5GameWebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new H5GameWebView(activity);
        activity.setContentView(webView);
        // Idling lets any setup the view posted to the main looper finish before a test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a minimal GET request for a subresource that is not a redirect. A null response means
     * the view does not serve it and the request goes to the network.
     */
    private WebResourceResponse request(String url) {
        final Uri uri = Uri.parse(url);
        return webView.getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /**
     * Fetches the object registered under INTERFACE_NAME on the platform WebView that getView
     * returns.
     */
    private H5GameJsInterface bridge() {
        return (H5GameJsInterface) shadowOf((android.webkit.WebView) webView.getView())
                .getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    @Test
    public void versionedRequestIsServedFromLocalCopy() throws Exception {
        // Version 1.0.2 matches the bundled copy, so the body equals the asset
        // game_res/res/js/main.js. The /game/js/ path is served from res/js/.
        WebResourceResponse response = request(RES + "?v=1.0.2");
        assertEquals("application/x-javascript", response.getMimeType());
        byte[] local = activity.getAssets().open("game_res/res/js/main.js").readAllBytes();
        assertEquals(new String(local, "UTF-8"), new String(response.getData().readAllBytes(), "UTF-8"));
    }

    @Test
    public void otherOrNoVersionGoesToNetwork() {
        // Both another version and no version at all return null.
        assertNull(request(RES + "?v=1.0.1"));
        assertNull(request(RES));
    }

    @Test
    public void httpContentIsNeverMixedIntoASecurePage() {
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) webView.getView()).getSettings().getMixedContentMode());
    }

    @Test
    public void getDeviceReadsPlatform() throws Exception {
        ShadowBuild.setModel("VX-Test 9");
        JSONObject device = new JSONObject(bridge().getDevice());
        assertEquals("VX-Test 9", device.getString("model"));
        // The emulated platform's SDK level is 35, and screen_width is read from the display
        // metrics.
        assertEquals(35, device.getInt("sdk_int"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getInt("screen_width"));
    }

    @Test
    public void notchScreenHeightWithoutCutoutIsZero() throws Exception {
        // Without a display cutout, notchSize is 0.
        assertEquals(0, new JSONObject(bridge().getNotchScreenHeight()).getInt("notchSize"));
    }
}
