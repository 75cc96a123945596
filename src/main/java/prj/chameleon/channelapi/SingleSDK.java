/*
 * Base class for one channel's SDK adapter. ChannelInterface creates a subclass by reflection,
 * fills config and mChannelId, then passes each shell call here. Subclasses must implement init
 * and logout; login, buy, exit, the uploads and the lifecycle hooks have defaults that log, answer
 * a fixed code or do nothing. onLoginRsp and getPlayerInfo share the userInfo field: the first
 * sets it from the game server's reply, the second reads it.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

/**
 * 单渠道 API 的基类：ChannelInterface 按配置创建子类，填好 config 与 mChannelId，再把每个调用交给它。
 * 子类只覆盖渠道要做的部分；基类保存账号状态，其余生命周期默认无事可做。
 */
public abstract class SingleSDK {

    /**
     * 渠道参数，来自配置文件
     */
    public static class Config {
        /**
         * Filled by ChannelInterface.onCreate from the app_id, app_key and landscape settings; the
         * values are null or false when those keys are missing.
         */
        public String appID;
        public String appKey;
        public boolean landscape;
    }

    protected Config config = new Config();

    protected String mChannelId;

    /**
     * 当前登录的账号，未登录时为 null
     */
    protected UserInfo userInfo;

    protected IAccountActionListener accountActionListener;

    public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        // Only records the listener; this version never calls cb, so a channel that keeps it sends
        // the game no login result.
        this.accountActionListener = accountActionListener;
    }

    /**
     * 游戏服务器的登录校验结果，记下其中的账号
     */
    public void onLoginRsp(String loginRsp) {
        Log.d("onLoginRsp = " + loginRsp);
        try {
            JSONObject rsp = new JSONObject(loginRsp);
            UserInfo user = new UserInfo();
            // getString throws when uid is missing, so such a reply is rejected and userInfo keeps
            // its previous value; name and token fall back to empty strings through optString.
            user.uid = rsp.getString(JsonMaker.KEY_UID);
            user.name = rsp.optString(JsonMaker.KEY_NAME);
            user.sessionID = rsp.optString(JsonMaker.KEY_TOKEN);
            // Assigned only after every field has been read, so a failing reply never leaves a
            // half-filled account behind.
            userInfo = user;
        } catch (JSONException | NullPointerException e) {
            Log.d("onLoginRsp 解析失败: " + e);
        }
    }

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        Log.d("buy " + payParam);
    }

    /**
     * 没有退出界面的渠道返回 26，由壳显示自己的退出框
     */
    public void exit(Activity activity, IDispatcherCb cb) {
        cb.onFinished(26, null);
    }

    public void uploadUserData(Activity activity, UserUploadParam userUploadParam) {
        Log.d("uploadUserData " + userUploadParam);
    }

    public void uploadUserData(Activity activity, HashMap<String, Object> buyData) {
        Log.d("uploadBuyData " + buyData);
    }

    /**
     * 已登录回 41 与登录信息，未登录回 40
     */
    public void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        // In this class userInfo is set only by onLoginRsp, so until a server reply has been
        // parsed this answers 40, even when the channel login itself went through.
        if (userInfo == null) {
            cb.onFinished(40, null);
        } else {
            // The login JSON is rebuilt from the stored fields, with guest set to false and others
            // empty, plus the channel id taken from mChannelId.
            cb.onFinished(41, JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, ""));
        }
    }

    public void callImmersiveIconApi() {
        // Default for channels without this feature: it only logs.
        Log.d("channel " + mChannelId + " has no immersive icon");
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
