/*
 * Adapts the VqsManager SDK to the AbsSDKPlugin bridge. The singleton is fetched when the
 * application is created, initialised with login, pay and logout listeners on the first login, and
 * then driven by login, pay and forwarded activity lifecycle calls. SDK login results are verified
 * against the server on a background thread before the user is stored and announced. Pay and
 * logout callbacks are mapped onto the base class's notify and restart helpers.
 * onApplicationCreate must run before any other method, because every one of them dereferences
 * mVqsManager.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

import org.json.JSONObject;

public class QishiSDKPlugin extends AbsSDKPlugin {
    private VqsManager mVqsManager;
    /**
     * Set after the first init, so later logins reuse the same listeners and only call login.
     */
    private boolean mIsInited;

    public QishiSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        mVqsManager = VqsManager.getInstance();
    }

    @Override
    public void login(Activity activity) {
        if (!mIsInited) {
            mVqsManager.init(activity, mLoginListener, new PayListenerImpl());
            mVqsManager.setLogOutListerner(logOutListener);
            mIsInited = true;
        }

        mVqsManager.login();
    }

    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        // Server pay data is a JSON object string; an empty or null value skips the purchase
        // without any callback.
        String s = payParams.getServerPayData();

        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject initJSONObject = new JSONObject(s);
                // Missing keys become empty strings rather than failing; the SDK call takes the
                // product name before the order id, unlike the parse order.
                String money = initJSONObject.optString("money", "");
                String order_id = initJSONObject.optString("orderid", "");
                String productname = initJSONObject.optString("productname", "");
                String customparameter = initJSONObject.optString("customparameter", "");

                mVqsManager.Pay(money, productname, order_id, customparameter);
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "充值异常.", Toast.LENGTH_SHORT).show();
                    }
                });
                notifyPayFailed("充值异常.");
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Each lifecycle hook forwards to the SDK first, then to the base class.
        mVqsManager.onPause();
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mVqsManager.onStop();
        super.onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mVqsManager.onResume();
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Exceptions from the SDK teardown are swallowed so that super.onDestroy still runs.
            mVqsManager.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy(activity);
    }

    private LoginListener mLoginListener = new LoginListener() {
        @Override
        public void LoginSuccess(String userName, String openid, String token, String nickName, String avatar) {
            // Only openid is used; the other four callback arguments are ignored.
            final String userid = AbsSDKPlugin.createUSDKUserId(openid);
            // Verification runs on a new thread, so the notifyLogin callbacks arrive on that
            // thread rather than on the SDK's callback thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = getCurrentActivity();
                        TokenVerifyResponse tokenVerifyResponse = tokenVerify(activity, userid, null);

                        if (tokenVerifyResponse != null) {
                            if (tokenVerifyResponse.isSuccess()) {
                                UserInfo user;
                                // The server's unique key takes precedence and the locally built
                                // id is the fallback; for example, an empty uSdkUniqueKey with
                                // openid 42 yields the id that createUSDKUserId built from 42.
                                if (TextUtils.isEmpty(tokenVerifyResponse.uSdkUniqueKey)) {
                                    user = new UserInfo(userid, tokenVerifyResponse.uSdkToken);
                                } else {
                                    user = new UserInfo(tokenVerifyResponse.uSdkUniqueKey, tokenVerifyResponse.uSdkToken);
                                }
                                Log.d("cgxsdk", "uid=" + user.getUserId());
                                setCurrentUser(user);
                                notifyLoginSuccess(user);
                            } else {
                                notifyLoginFailed(tokenVerifyResponse.getRespMsg());
                            }
                        } else {
                            notifyLoginFailed("登录失败.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyLoginFailed("登录异常");
                    }
                }
            }).start();
        }

        @Override
        public void LoginFailure(String msg) {
            // 18: 登录失败事件
            sendEvent(18,
                    AbsSDKPlugin.toMsgBundle(msg));
        }
    };

    // 登出通知
    private LogOutListener logOutListener = new LogOutListener() {
        @Override
        public void LogOut(String msg) {
            // Meizu devices whose model contains M are restarted through an alarm followed by a
            // process kill; all other devices use restartApp.
            if (Build.MANUFACTURER != null) {
                if (Build.MANUFACTURER.contains("Meizu") && Build.MODEL != null && Build.MODEL.contains("M")) {
                    // 通过定时器重新启动应用后结束进程
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                    // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code,
                    // and the alarm is set 200 ms ahead so that finishAllActivitys and killProcess
                    // run before it fires.
                    PendingIntent restartIntent = PendingIntent.getActivity(getContext().getApplicationContext(), -1, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
                    AbsSDKPlugin.finishAllActivitys();
                    AbsSDKPlugin.killProcess();
                } else {
                    AbsSDKPlugin.restartApp(getContext());
                }
            } else {
                AbsSDKPlugin.restartApp(getContext());
            }
        }
    };


    /**
     * Forwards SDK pay outcomes to the base class; only the failure message is passed on, while
     * the success tip and the cancel message are dropped.
     */
    class PayListenerImpl implements PayListener {

        @Override
        public void PaySuccess(String tipMsg) {
            notifyPaySuccess();
        }

        @Override
        public void PayFailure(String s) {
            notifyPayFailed(s);
        }

        @Override
        public void PayCancel(String s) {
            notifyPayCancel();
        }
    }
}
