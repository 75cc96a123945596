/*
 * Hosts an H5 game in a full-screen X5 WebView behind a channel SDK. Startup checks the network,
 * builds the views, prepares X5 and the WebView, and, when online, initializes the SDK. A
 * successful init fetches the game address with a signed POST and loads it, then sets the shared
 * static isInit to INIT_SUCCESS. Lifecycle callbacks are relayed to ChannelInterface, and after
 * the game has loaded, resume and pause are also passed to the page as JavaScript calls. Without a
 * network, a dialog sends the user to settings, and the check repeats on return.
 */
package com.velvonex.h5shellsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.google.gson.Gson;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.velvonex.h5shellsdk.utils.LogUtil;
import com.velvonex.h5shellsdk.utils.MapUtil;
import com.velvonex.h5shellsdk.utils.MyRelativeLayout;
import com.velvonex.h5shellsdk.utils.NetWorkUtil;
import prj.chameleon.util.ResourceUtils;
import com.velvonex.h5shellsdk.utils.UrlInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class H5GameActivity extends Activity {

    /**
     * 当前未初始化
     */
    public static final int IS_NOT_INIT = 0;

    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS = 1;

    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = 2;

    /**
     * SDK 是否初始化成功
     */
    public static int isInit = IS_NOT_INIT;

    /**
     * 跳转 网络设置界面返回的标志
     */
    public static int NETWORK_ACTIVITY_BACK = 9999;

    /**
     * H5游戏链接，用于加载的H5游戏地址
     */
    private String mGameUrl;

    /**
     * 用于加载H5游戏的 WebView
     */
    private WebView mH5GameWebView;

    /** 正在加载 text */
    private TextView mLoadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("H5GameActivity onCreate");
        // checkNetworkStatus can start SDK init, whose callback later reaches getGameUrl; that
        // path uses mLoadingText and mH5GameWebView, which initView and initWebview assign in the
        // calls that follow.
        ChannelInterface.onCreate(this);
        // 检查网络是否可以
        checkNetworkStatus();
        // 初始化View
        initView();
        // 初始化 X5
        initX5Environment();
        //初始化 WebView
        initWebview();
    }

    /**
     * 检查是否有网
     */
    private void checkNetworkStatus() {
        LogUtil.d("H5GameActivity checkNetworkStatus");
        String netWorkType = NetWorkUtil.getCurrentNetworkType(this);
        // Only the string "unavailable" counts as offline; any other type starts SDK init. The
        // dialog can't be cancelled, so its only way out is the settings button, whose result
        // returns through onActivityResult with NETWORK_ACTIVITY_BACK.
        if ("unavailable".equals(netWorkType)) { // 没有网络
            AlertDialog.Builder builder = new AlertDialog.Builder(H5GameActivity.this);
            builder.setCancelable(false);
            builder.setPositiveButton("检查网络", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到 手机设置界面 设置 网络
                    startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), NETWORK_ACTIVITY_BACK);
                }
            }).setMessage("网络连接失败").show();
        } else {  // 有网络
            // 初始化 SDK
            initSDK();
        }
    }

    /**
     * 初始化 SDK
     */
    private void initSDK() {
        LogUtil.d("H5GameActivity initSDK");
        // Init is reported asynchronously through onFinished: code 0 leads on to fetching the game
        // address, while any other code shows the retry dialog and records INIT_FAIL.
        ChannelInterface.init(H5GameActivity.this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jo) {
                // SDK 初始化回调，0 为成功
                if (resultCode == 0) {
                    LogUtil.d("SDK init success");
                    // 获取H5游戏地址
                    getGameUrl();
                } else {
                    LogUtil.d("SDK init fail");
                    // SDK 初始化失败
                    showInitFailedDialog();
                    // 设置 初始化失败
                    isInit = INIT_FAIL;
                }
            }
        });
    }


    /**
     * 初始化相关View
     */
    private void initView() {
        LogUtil.d("H5GameActivity initView");
        // On API 28 and above the status bar is hidden and the layout extends under it;
        // hideBottomUIMenu then adds its flags to these rather than replacing them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // android 9.0 以上版本设置全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // 隐藏 底部的虚拟按钮
        hideBottomUIMenu();
        // 设置全屏布局
        setContentView(ResourceUtils.getLayoutId(this, "h5_main_activity"));
        //获取全面屏
        MyRelativeLayout root_view = findViewById(ResourceUtils.getId(this, "root_view"));
        // Views are found by resource name through ResourceUtils; if root_view or mir_loading_text
        // is missing from the layout, findViewById gives null and the first use of that view
        // fails.
        root_view.setFitsSystemWindows(true);
        // 正在加载的布局
        mLoadingText = findViewById(ResourceUtils.getId(this, "mir_loading_text"));
    }

    /**
     * 用于 隐藏 虚拟按键
     */
    protected void hideBottomUIMenu() {
        LogUtil.d("H5GameActivity hideBottomUIMenu");
        // 当sdk版本小于19时
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View view = this.getWindow().getDecorView();
            view.setSystemUiVisibility(View.GONE);
        } else { //4.4以上   底部导航栏自动隐藏
            // Reads the current flags and adds to them, so the fullscreen flags set in initView
            // stay on; in sticky immersive mode a swipe shows the navigation bar briefly before it
            // hides again.
            int uiOptions = this.getWindow().getDecorView()
                    .getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;//隐藏虚拟按键
            this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 初始化 X5 环境
     */
    private void initX5Environment() {
        LogUtil.d("H5GameActivity initX5Environment");
        // These settings are applied before initX5Environment starts the X5 core; the null
        // callback means the result of that startup is not observed here.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), null);
    }

    /**
     * 初始化 webview 只初始化一次
     */
    private void initWebview() {
        LogUtil.d("H5GameActivity initWebview");
        // 显示 H5 游戏的页面
        mH5GameWebView = findViewById(ResourceUtils.getId(this, "mir_wv_h5"));
        LogUtil.d("mH5GameWebView : " + mH5GameWebView);
        // The disk cache limit is set only when the X5 extension is present; 80 * 1024 * 1024 is
        // 83,886,080 bytes.
        if (mH5GameWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putInt("maxSize", 80 * 1024 * 1024); // 80MB
            LogUtil.d("当前浏览器内核为: " + mH5GameWebView.getX5WebViewExtension());
            mH5GameWebView.getX5WebViewExtension().invokeMiscMethod("setDiskCacheSize", data);
        }
        // 保持屏幕常亮
        mH5GameWebView.setKeepScreenOn(true);
    }

    /**
     * SDK 初始化成功后 从服务器获取 H5游戏地址
     */
    private void getGameUrl() {
        LogUtil.d("H5GameActivity getGameUrl");
        // TreeMap keeps its keys sorted, so the log and the JSON body list channel_id,
        // game_channel_id, game_id, sign, time in that order; sign is computed from the four
        // entries already present and then added.
        Map params = new TreeMap<>();
        params.put("channel_id", ChannelInterface.getChannelID());
        params.put("game_id", SdkInfo.getInstance().getGameId());
        params.put("game_channel_id", ChannelInterface.getGameChannelId());
        params.put("time", TimeUtil.unixTime());
        params.put("sign", MapUtil.getSign(params));
        LogUtil.d("getGameUrl params = " + params);
        StringEntity entity = new StringEntity(new Gson().toJson(params), "utf-8");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(H5GameActivity.this, UrlInfo.getGetH5gameUrl(), entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.d("getGameUrl onSuccess response = " + response);
                try {
                    // Only ret equal to 1 counts as success: the page loads content.game_url, the
                    // WebView is shown, the loading text is hidden and isInit is set. Any other
                    // ret only logs content, so the loading text stays on screen and no retry
                    // follows.
                    if (response.getInt("ret") == 1) {
                        LogUtil.d("getGameUrl onSuccess");
                        mGameUrl = response.getJSONObject("content").getString("game_url");
                        LogUtil.d("game url: " + mGameUrl);
                        mH5GameWebView.loadUrl(mGameUrl);
                        mH5GameWebView.setVisibility(View.VISIBLE);
                        mLoadingText.setVisibility(View.INVISIBLE);
                        // 初始化成功
                        isInit = INIT_SUCCESS;
                    } else {
                        LogUtil.d("content :" + response.getString("content"));
                    }
                } catch (JSONException e) {
                    // A response without ret or content.game_url ends here and is only logged, so
                    // the game is not loaded.
                    LogUtil.d("Json解析有误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Any failure sends the request again at once through a fresh call, which builds
                // new time and sign values.
                LogUtil.d("getGameUrl onFailure");
                // 请求失败 重试
                getGameUrl();
            }

            // Failures that come with a JSON body are routed to the String overload, so both kinds
            // retry the same way; the cast to String selects that overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // 连接失败（如被拒绝）时走这里，同样重试
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * SDK 初始化失败
     */
    private void showInitFailedDialog() {
        LogUtil.d("H5GameActivity showInitFailedDialog");
        // This dialog can't be cancelled: the user either exits, which finishes the activity, or
        // retries, which runs initSDK again and may bring this dialog back.
        AlertDialog.Builder builder = new AlertDialog.Builder(H5GameActivity.this);
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出游戏
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("初始化重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 初始化重试
                initSDK();
                dialog.dismiss();
            }
        }).setMessage("初始化失败").create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("H5GameActivity onResume");
        ChannelInterface.onResume(this);
        // The resume hook is posted to the page only after the game URL has loaded.
        // mH5GameWebView.onResume runs in every case, so the view must already be assigned by
        // initWebview.
        if (isInit == INIT_SUCCESS) {
            mH5GameWebView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("javascript:mir_on_resume()");
                    mH5GameWebView.loadUrl("javascript:mir_on_resume()");
                }
            });
        }
        mH5GameWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("H5GameActivity onPause");
        ChannelInterface.onPause(this);
        // Mirrors onResume: mir_on_pause is posted only once the game has loaded, while the
        // WebView itself is paused in every case.
        if (isInit == INIT_SUCCESS) {
            mH5GameWebView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("javascript:mir_on_pause()");
                    mH5GameWebView.loadUrl("javascript:mir_on_pause()");
                }
            });
        }
        mH5GameWebView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the network settings screen repeats the connectivity check, which may
        // show the dialog again or start SDK init; every result is also forwarded to the channel
        // SDK.
        LogUtil.d("H5GameActivity onActivityResult");
        // 设置网络界面回调
        if (requestCode == NETWORK_ACTIVITY_BACK) {
            // 重新检查 网络是否可用
            checkNetworkStatus();
        }
        // SDK onActivityResult
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("H5GameActivity onBackPressed");
        // SDK 退出
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                // Code 26 means the channel has no exit screen, so this activity shows its own
                // confirmation; code 25 means the channel handled the exit UI. Other codes do
                // nothing.
                switch (resultCode) {
                    case 26:
                        LogUtil.d("channel has not exit ui");
                        // 渠道没有 退出界面
                        showExitDialog();
                        break;

                    case 25:
                        // content defaults to 33 when absent, and 33 means stay: a missing content
                        // or 33 keeps the game running, and any other value finishes the activity.
                        LogUtil.d("channel has exit ui");
                        // 渠道拥有 退出界面
                        boolean isExit = jsonObject.optInt("content", 33) != 33;
                        if (isExit) {
                            // 渠道直接退出
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 退出
     */
    private void showExitDialog() {
        LogUtil.d("H5GameActivity showExitDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(H5GameActivity.this);
        // This dialog is cancelable, so back or a tap outside it closes it just like continue
        // does.
        builder
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 继续游戏
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出游戏
                        dialog.dismiss();
                        finish();
                    }
                })
                .setMessage("确定要退出游戏吗?")
                .create()
                .show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("H5GameActivity onWindowFocusChanged : " + hasFocus);
        // Hiding the bars again on regaining focus restores the immersive flags after dialogs or
        // other windows have shown the system bars.
        if (hasFocus) {
            hideBottomUIMenu();
        }
        // SDK 窗口焦点改变 回调
        ChannelInterface.onWindowFocusChanged(this, hasFocus);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("H5GameActivity onRestart");
        // SDK onRestart
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("H5GameActivity onStart");
        // SDK onStart
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("H5GameActivity onStop");
        // SDK onStop
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // After the WebView is destroyed, System.exit(0) ends the process, so static state such as
        // isInit starts fresh on the next launch.
        super.onDestroy();
        LogUtil.d("H5GameActivity onDestroy");
        // SDK onDestroy
        ChannelInterface.onDestroy(this);
        // 销毁 WebView
        mH5GameWebView.destroy();
        // 进程直接杀掉
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("H5GameActivity onNewIntent");
        // SDK onNewIntent
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("H5GameActivity onConfigurationChanged");
        // SDK onConfigurationChanged
        ChannelInterface.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("H5GameActivity onSaveInstanceState");
        // SDK onSaveInstanceState
        ChannelInterface.onSaveInstanceState(this, outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("H5GameActivity onRequestPermissionsResult");
        // SDK onRequestPermissionsResult
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
