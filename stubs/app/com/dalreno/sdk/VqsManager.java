/*
 * Stand-in for the store's sign-in and billing SDK (outside code that can't be had here).
 * Sign-in uses the device's own account: the openid is the device's ANDROID_ID, and a device
 * without one fails to sign in. Billing is not rebuilt: every Pay answers unpaid (PayFailure).
 * Only the members that the plug-in calls are here.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

public class VqsManager {

    private static VqsManager instance;

    protected Activity activity;
    protected LoginListener loginListener;
    protected PayListener payListener;
    protected LogOutListener logOutListener;

    protected VqsManager() {
    }

    public static synchronized VqsManager getInstance() {
        if (instance == null) {
            instance = new VqsManager();
        }
        return instance;
    }

    public void init(Activity activity, LoginListener loginListener, PayListener payListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.payListener = payListener;
    }

    public void setLogOutListerner(LogOutListener logOutListener) {
        this.logOutListener = logOutListener;
    }

    /**
     * Signs in the device's account: (userName, openid, token, nickName, avatar).
     */
    public void login() {
        String openid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(openid)) {
            loginListener.LoginFailure("no account on this device");
            return;
        }
        String token = Integer.toHexString((openid + System.currentTimeMillis()).hashCode());
        loginListener.LoginSuccess("device_" + openid, openid, token, "device_" + openid, "");
    }

    /**
     * Billing is not available in this stand-in: the order stays unpaid.
     */
    public void Pay(String money, String productName, String orderId, String customParameter) {
        payListener.PayFailure("unpaid: order " + orderId + " (" + productName + ", " + money + ")");
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
