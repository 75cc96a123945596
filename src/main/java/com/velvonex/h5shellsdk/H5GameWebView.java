/*
 * Sets up the game's X5 WebView, the JavaScript bridge, caching and storage. It can serve
 * versioned game assets from local files instead of the CDN. Both constructors run initSetting,
 * which loads the local resource map and base CDN URL, registers H5GameJsImpl, configures
 * WebSettings and installs the WebViewClient. The client's shouldInterceptRequest reads
 * gameResHashMap and baseCDNUrl to decide per request whether to stream a bundled file or fall
 * back to the network. A reload listener can be registered from outside.
 */
package com.velvonex.h5shellsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ijunhai.sdk.common.util.Log;
import com.velvonex.h5shellsdk.utils.GameResourceUtil;
import com.velvonex.h5shellsdk.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.util.HashMap;

public class H5GameWebView extends WebView {

    /**
     * Version map of bundled resources, keyed by path relative to the CDN. A null map means there
     * is no local bundle, and every request goes to the network.
     */
    private HashMap<String, String> gameResHashMap;
    /**
     * CDN prefix that is removed from request URLs to get the key used in gameResHashMap. It is
     * set only when the map exists.
     */
    private String baseCDNUrl;

    public H5GameWebView(Context context) {
        super(context);
        // Logs whether the X5 engine or the system WebView is in use, based on whether the X5
        // extension object is present.
        if (this.getX5WebViewExtension() != null) {
            LogUtil.d("getX5WebViewExtension == X5");
        } else {
            LogUtil.d("getX5WebViewExtension == webview");
        }
        initSetting();
    }

    public H5GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.getX5WebViewExtension() != null) {
            LogUtil.d("getX5WebViewExtension == X5");
        } else {
            LogUtil.d("getX5WebViewExtension == webview");
        }
        initSetting();
    }

    /**
     * 初始化WebView设置
     */
    private void initSetting() {
        gameResHashMap = GameResourceUtil.gameResObjectToHashMap(getContext());
        if(gameResHashMap!=null) {
             baseCDNUrl = GameResourceUtil.getBaseCDNUrl(getContext());
            Log.d("baseCDNUrl:" + baseCDNUrl);
            //如果有本地游戏资源,拦截网络游戏资源请求
        }

        // The bridge gets this view before it is registered, because its methods post callbacks
        // through mWebView.
        H5GameJsInterface hgji  = new H5GameJsImpl();
        hgji.setWebView(this);
        //添加js接口,供h5掉用
        this.addJavascriptInterface(hgji, H5GameJsInterface.INTERFACE_NAME);
        WebSettings webSettings = this.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        webSettings.setAppCacheEnabled(true);
       CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
//设置此属性可启用localStorage
        webSettings.setDomStorageEnabled(true);
//设置缓存路径
        webSettings.setAppCachePath(this.getContext().getFilesDir().getAbsolutePath()+"cache/");
        //设置缓存容量为100M
        webSettings.setAppCacheMaxSize(1024*1024*100);
        //开启缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启db
        String dbPath =getContext().getFilesDir().getAbsolutePath()+ "db/";
         webSettings.setDatabasePath(dbPath);
        webSettings.setDatabaseEnabled(true);

        Log.d("dbPath : ", dbPath);
        this.setWebViewClient(new WebViewClient());
        this.setWebChromeClient(new WebChromeClient());


        //去掉可滚动性
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollContainer(false);


        this.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // This client replaces the one set earlier. Its error overrides only delegate to the
        // superclass.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Flow for each request, assuming a base CDN URL B. B + "js/main.js?v=12" becomes
                // "js/main.js" with version "12". If the map holds "12" for that path, the local
                // file is streamed. A missing "?v=", an unknown path or a different version all
                // fall back to the network.
                String url = request.getUrl().toString();
                Log.d("url:" + url);
                if (gameResHashMap == null)
                    return super.shouldInterceptRequest(view, request);

                String localGameResUrl = url.replace(baseCDNUrl,"");

                String gameRes = GameResourceUtil.getResTypeWithURL(url);
                String mimetype = "text/plain";
                InputStream localGameRes = null;
                // 只拦截带版本号且版本与本地资源一致的请求
                if (localGameResUrl.contains("?v=")) {
                    // "?" is escaped because split takes a regex. The part before the marker is
                    // the lookup key, and the part after is the requested version.
                    String[] resArray = localGameResUrl.split("\\?v=");
                    localGameResUrl = resArray[0];
                    String gameResVer = resArray[1];
                    String localGameResVer = GameResourceUtil.getGameResVersion(gameResHashMap, localGameResUrl);
                    if (localGameResVer != null && localGameResVer.equals(gameResVer))
                        localGameRes = GameResourceUtil.getLocalGameRes(getContext(), localGameResUrl);
                    else
                        return super.shouldInterceptRequest(view, request);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
                // The MIME type comes from the type GameResourceUtil reads from the full URL.
                // Types not listed stay "text/plain".
                if (gameRes.equals("html")) {
                    mimetype = "text/html";
                } else if (gameRes.equals("jpg")) {
                    mimetype = "image/jpeg";
                } else if (gameRes.equals("data") || gameRes.equals("das") || gameRes.equals("cfg") || gameRes.equals("bin") || gameRes.equals("sk")) {
                    mimetype = "application/octet-stream";
                } else if (gameRes.equals("png")) {
                    mimetype = "image/png";
                } else if (gameRes.equals("mp3") || gameRes.equals("wav")) {
                    mimetype = "audio/mpeg";
                } else if (gameRes.equals("ttf")) {
                    mimetype = "font/ttf";
                } else if (gameRes.equals("woff")) {
                    mimetype = "font/woff";
                } else if (gameRes.equals("json") || gameRes.equals("ani") || gameRes.equals("atlas") || gameRes.equals("fnt")) {
                    mimetype = "application/json";
                } else if (gameRes.equals("js")) {
                    mimetype = "application/x-javascript";
                } else if (gameRes.equals("dbbin")) {
                    mimetype = "application/octet-stream";
                } else if (gameRes.equals("xlsx")) {
                    mimetype = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                }

                Log.d("localGameRes:" + localGameRes);
                // Every locally served response is labelled UTF-8, binaries included.
                return new WebResourceResponse(mimetype, "UTF-8", localGameRes);
            }
        });

        // Remote debugging of web contents is turned on only for debuggable builds, through the
        // platform WebView's static switch on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }
            // On API 21 and up, the platform constant is passed so that http subresources are
            // never loaded into a secure page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // 安全页面不加载 http 混合内容
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

    }
    /**
     * 加载空白url
     *
     * @param webView   target webview
     */
    private void loadEmptyUrl(WebView webView) {
        // Replaces the current page with about:blank. A null view is ignored.
        if (webView != null)
            webView.loadUrl("about:blank");
    }

    /**
     * if require to reload, call
     *
     * @param webView   target webview
     */
    private void reloadUrlNecessary(WebView webView) {
        // Passes the view to the registered listener. Nothing happens if no listener is set.
        if (mOnRequireToReloadUrlListener != null)
            mOnRequireToReloadUrlListener.handleReload(webView);
    }

    public void setOnRequireToReloadUrlListener(OnRequireToReloadUrlListener listener) {
        mOnRequireToReloadUrlListener = listener;
    }

    private OnRequireToReloadUrlListener mOnRequireToReloadUrlListener;
    /**
     * Callback that outside code implements to decide how to reload the given view.
     */
    public interface OnRequireToReloadUrlListener {
        public void handleReload(WebView webview);
    }

}
