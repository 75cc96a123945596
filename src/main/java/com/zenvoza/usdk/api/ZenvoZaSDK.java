/*
 * Static facade over one channel plugin kept in static fields. Lifecycle calls record the current
 * Activity in sActivity even before init. init needs that Activity, settings already loaded by
 * SdkInfo, and a plugin class named by the usdk_plugin property, which it builds by reflection.
 * After a successful init, login, logout, pay, exit and submitGameInfo are forwarded to the
 * plugin. pay first places an order with the server and then passes the reply on. Lifecycle
 * callbacks reach the plugin only once it exists.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * 聚合 SDK 的静态入口。init 按配置创建渠道插件（构造参数为 Context），先调它的 onApplicationCreate；
 * 之后的调用都交给插件。生命周期在 init 之前就会到来，这里记下当前 Activity。
 */
public class ZenvoZaSDK {

    private static AbsSDKPlugin sPlugin;
    private static Activity sActivity;
    private static SDKConfig sConfig;
    private static String sServerUrl;

    /**
     * @return 参数可用且插件已创建时为 true
     */
    public static boolean init(SDKConfig config, IEventHandler eventHandler) {
        Log.d("usdk init " + config);
        // Fails before building anything if appId is not positive, appKey is null or empty, or no
        // lifecycle call has recorded an Activity yet.
        if (config.getAppId() <= 0 || TextUtils.isEmpty(config.getAppKey()) || sActivity == null) {
            return false;
        }
        // getSettings is null unless SdkInfo.load has run, and this line is outside the try.
        Properties settings = SdkInfo.getInstance().getSettings();
        String pluginName = settings.getProperty("usdk_plugin");
        try {
            // The plugin class needs a public constructor taking a Context and receives the
            // application context. A missing class, a missing constructor, a class that is not an
            // AbsSDKPlugin or a null name all end in the catch.
            AbsSDKPlugin plugin = (AbsSDKPlugin) Class.forName(pluginName)
                    .getConstructor(Context.class).newInstance(sActivity.getApplicationContext());
            plugin.onApplicationCreate(sActivity.getApplication());
            sServerUrl = settings.getProperty("usdk_server_url");
            plugin.attach(config, sServerUrl, eventHandler);
            // sConfig and sPlugin are assigned only after attach returns, so a failed init leaves
            // their earlier values in place.
            sConfig = config;
            sPlugin = plugin;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.d("usdk 插件创建失败: " + pluginName + " " + e);
            return false;
        }
        // Lifecycle calls made before init were not forwarded, so the plugin gets onCreate here
        // with the last recorded Activity.
        sPlugin.onCreate(sActivity);
        return true;
    }

    /**
     * login, logout, exit and submitGameInfo need sPlugin, which only a successful init sets.
     */
    public static void login(Activity activity) {
        sPlugin.login(activity);
    }

    public static void logout(Activity activity) {
        sPlugin.logout(activity);
    }

    /**
     * 先在聚合服务器下单（后台线程），再在主线程把服务器的支付数据交给插件支付；下单失败发出 21
     */
    public static void pay(final Activity activity, final PayParams payParams) {
        final HttpCallBackInterface callBack = new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A ret other than 1, including a missing ret, which optInt reads as 0, is a
                    // rejected order; the server's msg goes out as event 21.
                    if (response.optInt("ret") != 1) {
                        sPlugin.notifyPayFailed(response.optString("msg"));
                        return;
                    }
                    // The content object is stored as JSON text before startPay, so the plugin's
                    // pay finds it in serverPayData. A missing or non-object content throws
                    // JSONException, which also ends in event 21.
                    payParams.setServerPayData(response.getJSONObject("content").toString());
                    sPlugin.startPay(activity, payParams);
                } catch (JSONException e) {
                    sPlugin.notifyPayFailed("下单结果有误");
                }
            }

            @Override
            public void onFailure(String result) {
                // The failure text received is not passed on; event 21 carries a fixed message.
                sPlugin.notifyPayFailed("下单失败");
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts to the usdk_server_url value plus /order; numeric fields go out as decimal
                // strings.
                HttpUrl.Post(sServerUrl + "/order", callBack,
                        "app_id", String.valueOf(sConfig.getAppId()),
                        "order_id", payParams.getOrderId(),
                        "product_id", payParams.getProductId(),
                        "product_name", payParams.getProductName(),
                        "price", String.valueOf(payParams.getPrice()),
                        "buy_num", String.valueOf(payParams.getBuyNum()),
                        "server_id", payParams.getServerId(),
                        "role_id", payParams.getRoleId(),
                        "role_name", payParams.getRoleName());
            }
        });
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        sPlugin.exit(activity, gameInfo, listener);
    }

    public static void submitGameInfo(GameInfo gameInfo) {
        sPlugin.submitGameInfo(gameInfo);
    }

    /**
     * onCreate, onStart, onRestart and onResume record the Activity for init, then forward only if
     * a plugin exists.
     */
    public static void onCreate(Activity activity) {
        sActivity = activity;
        if (sPlugin != null) {
            sPlugin.onCreate(activity);
        }
    }

    public static void onStart(Activity activity) {
        sActivity = activity;
        if (sPlugin != null) {
            sPlugin.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        sActivity = activity;
        if (sPlugin != null) {
            sPlugin.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
        if (sPlugin != null) {
            sPlugin.onResume(activity);
        }
    }

    /**
     * Pause, stop and destroy leave sActivity unchanged and only forward to an existing plugin.
     */
    public static void onPause(Activity activity) {
        if (sPlugin != null) {
            sPlugin.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (sPlugin != null) {
            sPlugin.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (sPlugin != null) {
            sPlugin.onDestroy(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (sPlugin != null) {
            sPlugin.onNewIntent(activity, intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sPlugin != null) {
            sPlugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
