/*
 * Static entry point through which the shell calls the channel layer. onCreate loads settings
 * through SdkInfo, creates the SingleSDK subclass named by the channel_api property by reflection,
 * fills its config and channel id, and stores it; every other method passes its arguments
 * unchanged to that one instance. Because the instance lives in a static field, onCreate must run
 * before any other call, and calling it again replaces the instance and rereads both ids.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.HashMap;
import java.util.Properties;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * 壳调用渠道层的静态入口。onCreate 读取配置并创建配置里的渠道 API，之后的调用都交给它。
 */
public class ChannelInterface {

    /**
     * The single channel instance shared by all calls; it stays null until onCreate succeeds, so
     * any forwarding method called earlier throws a NullPointerException.
     */
    private static SingleSDK sChannelAPI;
    /**
     * Raw property values; null when the settings lack the key, and getChannelID and
     * getGameChannelId return that null as it is.
     */
    private static String sChannelId;
    private static String sGameChannelId;

    public static void onCreate(Activity activity) {
        SdkInfo.getInstance().load(activity);
        Properties settings = SdkInfo.getInstance().getSettings();
        sChannelId = settings.getProperty("channel_id");
        sGameChannelId = settings.getProperty("game_channel_id");
        try {
            // Class.forName(null), an abstract class, a class without an accessible no-argument
            // constructor, or a class that is not a SingleSDK all throw here, so a missing or
            // wrong channel_api value ends in the IllegalStateException below.
            SingleSDK api = (SingleSDK) Class.forName(settings.getProperty("channel_api")).newInstance();
            api.config.appID = settings.getProperty("app_id");
            api.config.appKey = settings.getProperty("app_key");
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing value
            // or one such as "yes" gives false.
            api.config.landscape = Boolean.parseBoolean(settings.getProperty("landscape"));
            // The channel id is copied into the instance so that getPlayerInfo can put it in its
            // login JSON.
            api.mChannelId = sChannelId;
            // The field is set only after the instance is fully configured, so a failed reflection
            // leaves any previous instance in place.
            sChannelAPI = api;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Keeps the cause and names the configured class, so a wrong channel_api value shows
            // up in the message.
            throw new IllegalStateException("无法创建渠道 API: " + settings.getProperty("channel_api"), e);
        }
        Log.d("channel api = " + sChannelAPI.getClass().getName());
        // The channel's own onCreate runs last, after config is filled, so it can already read
        // appID, appKey and landscape.
        sChannelAPI.onCreate(activity);
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        sChannelAPI.init(activity, isDebug, cb);
    }

    public static String getChannelID() {
        return sChannelId;
    }

    public static String getGameChannelId() {
        return sGameChannelId;
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        sChannelAPI.login(activity, cb, accountActionListener);
    }

    public static void onLoginRsp(String loginRsp) {
        sChannelAPI.onLoginRsp(loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        sChannelAPI.logout(activity, cb);
    }

    public static void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        sChannelAPI.buy(activity, payParam, cb);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        sChannelAPI.exit(activity, cb);
    }

    public static void uploadUserData(Activity activity, UserUploadParam userUploadParam) {
        sChannelAPI.uploadUserData(activity, userUploadParam);
    }

    /**
     * Overload for a map of purchase data; SingleSDK's default only logs it.
     */
    public static void uploadUserData(Activity activity, HashMap<String, Object> buyData) {
        sChannelAPI.uploadUserData(activity, buyData);
    }

    public static void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        sChannelAPI.getPlayerInfo(activity, cb);
    }

    public static void callImmersiveIconApi() {
        sChannelAPI.callImmersiveIconApi();
    }

    public static void onResume(Activity activity) {
        sChannelAPI.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sChannelAPI.onPause(activity);
    }

    public static void onStart(Activity activity) {
        sChannelAPI.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sChannelAPI.onRestart(activity);
    }

    public static void onStop(Activity activity) {
        sChannelAPI.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sChannelAPI.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sChannelAPI.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sChannelAPI.onWindowFocusChanged(activity, hasFocus);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        sChannelAPI.onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        sChannelAPI.onSaveInstanceState(activity, outState);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
