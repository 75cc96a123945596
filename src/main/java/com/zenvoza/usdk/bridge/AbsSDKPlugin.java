/*
 * Base for channel plugins. ZenvoZaSDK constructs each with a Context, then calls
 * onApplicationCreate, attach and the lifecycle methods. Subclasses implement login and pay and
 * report results through the notify methods. Those methods, and logout, go through sendEvent,
 * which delivers codes 17, 18, 20, 21, 22 and 23 to the IEventHandler on the main thread. The base
 * also keeps the current Activity, a static list of created Activities for restartApp, the current
 * user and the last order from startPay. tokenVerify makes a blocking form POST to the server URL
 * given to attach.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ijunhai.sdk.common.util.Log;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 聚合 SDK 的渠道插件基类。ZenvoZaSDK 按配置创建插件，先调 onApplicationCreate，再 attach；
 * 插件的结果经 sendEvent 在主线程交给 init 时传入的 IEventHandler。
 * 基类从生命周期里记下当前 Activity，保存当前用户与当前订单，并提供退出确认框。
 */
public abstract class AbsSDKPlugin {

    /**
     * Bundle keys for event extras: the UserInfo on 17, the game's order id on 20, and the message
     * on 18 and 21.
     */
    public static final String KEY_USER = "key_user";
    public static final String KEY_OUT_ORDER_ID = "key_out_order_id";
    public static final String KEY_MSG = "key_msg";

    /**
     * Static, so it is shared by every plugin instance; onCreate adds each Activity once,
     * onDestroy removes it, and finishAllActivitys empties it.
     */
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    private final Context mContext;
    /**
     * Bound to the main looper, so sendEvent delivers on the main thread whichever thread calls
     * it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SDKConfig mConfig;
    private String mServerUrl;
    private IEventHandler mEventHandler;
    /**
     * Set by onCreate, onStart, onRestart and onResume; cleared only when that same Activity is
     * destroyed.
     */
    private Activity mCurrentActivity;
    private UserInfo mCurrentUser;
    /**
     * Last order passed to startPay; notifyPaySuccess reads its order id.
     */
    private PayParams mPayParams;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    /**
     * 应用创建时调用，先于其它任何方法
     */
    public void onApplicationCreate(Application app) {
    }

    /**
     * 初始化参数、聚合服务器地址与事件回调
     */
    public void attach(SDKConfig config, String serverUrl, IEventHandler eventHandler) {
        // Must run before tokenVerify, which reads mConfig and mServerUrl, and before events can
        // be delivered.
        mConfig = config;
        mServerUrl = serverUrl;
        mEventHandler = eventHandler;
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    /**
     * 记下本次订单，再交给插件支付
     */
    public void startPay(Activity activity, PayParams payParams) {
        // Stored before pay, so a success reported while pay is still running already finds the
        // order.
        mPayParams = payParams;
        pay(activity, payParams);
    }

    /**
     * 注销：清掉当前用户，发出 23
     */
    public void logout(Activity activity) {
        // The user is cleared at once, while event 23 reaches the handler later on the main
        // thread.
        setCurrentUser(null);
        sendEvent(23, null);
    }

    public void submitGameInfo(GameInfo gameInfo) {
        Log.d("submitGameInfo " + gameInfo);
    }

    /**
     * 聚合 SDK 的退出确认框，确认后回调 onSdkExit
     */
    public void exit(Activity activity, GameInfo gameInfo, final IExitGameListener listener) {
        // Not cancelable, so back or an outside touch leaves it open; only the confirm button
        // calls onSdkExit.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onSdkExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void onCreate(Activity activity) {
        mCurrentActivity = activity;
        // The contains check keeps one entry per Activity when onCreate arrives twice, e.g. once
        // from ZenvoZaSDK.init and once from the lifecycle.
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public void onStart(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onRestart(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        sActivities.remove(activity);
        // Clears the current Activity only if it is the one being destroyed, so destroying another
        // Activity keeps the current one.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    /**
     * 由渠道账号 id 生成聚合 SDK 的用户 id
     */
    public static String createUSDKUserId(String channelUserId) {
        // e.g. channel id 1001 gives usdk_1001, and a null id gives usdk_null.
        return "usdk_" + channelUserId;
    }

    /**
     * 向聚合服务器校验用户（同步请求，不可在主线程调用）
     *
     * @return 服务器的回答；请求失败时为 null
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String userId, String extension) {
        try {
            // e.g. appId 42, userId "a b" and no extension give app_id=42&user_id=a+b, because
            // URLEncoder writes a space as +.
            String form = "app_id=" + mConfig.getAppId() + "&user_id=" + URLEncoder.encode(userId, "UTF-8")
                    + (extension == null ? "" : "&extension=" + URLEncoder.encode(extension, "UTF-8"));
            // Network errors, a non-JSON body or a null userId all end in the catch and give null.
            // Any JSON reply, even one with ret other than 1, is returned for the caller to check
            // with isSuccess.
            return new TokenVerifyResponse(new JSONObject(postForm(mServerUrl + "/token", form)));
        } catch (Exception e) {
            Log.d("tokenVerify 失败: " + e);
            return null;
        }
    }

    private static String postForm(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for HTTP error statuses, so only successful replies are read; the
        // exception reaches tokenVerify.
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    public void notifyLoginSuccess(UserInfo user) {
        Bundle extra = new Bundle();
        // putSerializable works here because UserInfo is Serializable.
        extra.putSerializable(KEY_USER, user);
        sendEvent(17, extra);
    }

    public void notifyLoginFailed(String msg) {
        sendEvent(18, toMsgBundle(msg));
    }

    /**
     * 支付成功，带上游戏的订单号
     */
    public void notifyPaySuccess() {
        Bundle extra = new Bundle();
        // The order id is null if startPay never ran on this plugin.
        extra.putString(KEY_OUT_ORDER_ID, mPayParams == null ? null : mPayParams.getOrderId());
        sendEvent(20, extra);
    }

    public void notifyPayFailed(String msg) {
        sendEvent(21, toMsgBundle(msg));
    }

    public void notifyPayCancel() {
        sendEvent(22, null);
    }

    /**
     * 在主线程把事件交给游戏的 IEventHandler
     */
    public void sendEvent(final int eventCode, final Bundle extra) {
        Log.d("sendEvent " + eventCode + " " + extra);
        // Posted rather than called directly, so the handler runs on the main thread after the
        // current call returns. If mEventHandler is still null when the runnable runs, the event
        // is dropped.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventHandler != null) {
                    mEventHandler.handleEvent(eventCode, extra);
                }
            }
        });
    }

    /**
     * Wraps a message under KEY_MSG for events 18 and 21.
     */
    public static Bundle toMsgBundle(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MSG, msg);
        return bundle;
    }

    /**
     * 重新启动应用：启动入口 Activity，结束现有的 Activity 与进程
     */
    public static void restartApp(Context context) {
        // The launch intent is null when the package has no launcher Activity; nothing is started
        // then, but the Activities are still finished and the process killed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK permits starting from a non-Activity context, and CLEAR_TASK discards the
            // existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        finishAllActivitys();
        killProcess();
    }

    public static void finishAllActivitys() {
        // Iterates over a copy, so removals from sActivities during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(sActivities)) {
            activity.finish();
        }
        sActivities.clear();
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 聚合服务器对用户校验的回答：{"ret":1,"msg":"...","content":{"unique_key":"...","token":"..."}}
     */
    public static class TokenVerifyResponse {

        private final boolean success;
        private final String respMsg;
        public final String uSdkUniqueKey;
        public final String uSdkToken;

        public TokenVerifyResponse(JSONObject response) {
            // A missing or non-numeric ret counts as 0, which is failure; a missing msg gives an
            // empty string.
            success = response.optInt("ret") == 1;
            respMsg = response.optString("msg");
            JSONObject content = response.optJSONObject("content");
            // Without a content object both values are empty strings, and keys missing inside
            // content are empty as well.
            uSdkUniqueKey = content == null ? "" : content.optString("unique_key");
            uSdkToken = content == null ? "" : content.optString("token");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
