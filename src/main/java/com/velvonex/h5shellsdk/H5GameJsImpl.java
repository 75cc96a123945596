/*
 * Exposes the game shell's native features to the H5 page's JavaScript: initialisation, login,
 * logout, payment, role and purchase reporting, SDK and device info, player info, the immersive
 * icon, and notch height. Most calls take a JSON string holding "params" (a nested JSON string)
 * and "callback" (a JS function name). Work that goes through ChannelInterface is usually moved
 * onto the Activity's UI thread, and results come back later through onCallback. onCallback posts
 * a "javascript:" URL to the same WebView. The getters return JSON strings directly, with no
 * callback. mWebView must be set, and its context must be an Activity, before any method runs.
 */
package com.velvonex.h5shellsdk;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.webkit.JavascriptInterface;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.velvonex.h5shellsdk.utils.DeviceUtil;
import com.velvonex.h5shellsdk.utils.LogUtil;
import com.velvonex.h5shellsdk.utils.NotchScreenUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class H5GameJsImpl extends H5GameJsInterface {

    /**
     * 组装callback参数
     *
     * @param retCode   1 成功  0 失败
     * @param contentJson
     * @return callback参数
     */
    private String makeCallbackParams(int retCode, JSONObject contentJson) {
        // Builds the envelope every callback receives. Any non-zero retCode counts as "success". A
        // null content becomes the string "{}", not an empty object. For example, (1, null) gives
        // {"ret":1,"msg":"success","content":"{}"}. A failed put is only printed, so the partly
        // built object is still returned.
        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("ret", retCode);
            callbackParams.put("msg", retCode != 0 ? "success" : "fail");
            callbackParams.put("content", contentJson == null ? "{}" : contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * 获取params
     *
     * @param jsParams  h5返回的json
     * @return params
     */
    private String getParams(String jsParams) {
        try {
            // Reads the "params" field as a string, so the page must send the nested payload
            // already serialised. A malformed or missing field is logged, and the method returns
            // null.
            return new JSONObject(jsParams).getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取callback
     *
     * @param jsParams  h5返回的json
     * @return callback
     */
    private String getCallback(String jsParams) {
        try {
            // Reads the JS function name to call back. It returns null when "callback" is missing
            // or the JSON cannot be parsed.
            return new JSONObject(jsParams).getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 回调h5回调函数
     *
     * @param method     回调方法名
     * @param params    回调参数
     */
    private void onCallback(final String method, final String params) {
        // Posted to the view's thread because loadUrl must run there, while bridge methods and
        // channel callbacks may arrive on other threads.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("js callback method = " + method + ", params = " + params);
                // The params text is inserted unquoted, so it must be a valid JS expression. For
                // example, method "cb" with "{\"ret\":1}" runs cb({"ret":1}), and an empty params
                // runs cb().
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }

    @JavascriptInterface
    @Override
    public void init(final String jsParams) {
        LogUtil.d("h5 init " + H5GameActivity.isInit);
        LogUtil.d("h5 init Params = " + jsParams);
        // Blocks the calling bridge thread, checking every 100 ms, until H5GameActivity moves
        // isInit away from IS_NOT_INIT. If it lands on a value other than INIT_SUCCESS or
        // INIT_FAIL, no callback is sent.
        while (H5GameActivity.isInit == H5GameActivity.IS_NOT_INIT) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS) {
            LogUtil.d("h5 init 成功");
            onCallback(getCallback(jsParams), makeCallbackParams(1, null));
        } else if (H5GameActivity.isInit == H5GameActivity.INIT_FAIL) {
            LogUtil.d("h5 init 失败");
            onCallback(getCallback(jsParams), makeCallbackParams(0, null));
        }
    }

    @JavascriptInterface
    @Override
    public void login(final String jsParams) {
        LogUtil.d("h5 login Params = " + jsParams);
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WebView's context is cast to Activity, so the view must have been built with
                // an Activity context, or a ClassCastException follows.
                ChannelInterface.login((Activity)mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int flag, final JSONObject jsonObject) {
                        // Flag 0 is taken as success, and the channel's JSON is passed through as
                        // "content". Every other flag reports failure with empty content.
                        if (flag == 0) {
                            LogUtil.d("h5 login 成功");
                            onCallback(getCallback(jsParams), makeCallbackParams(1, jsonObject));
                        } else {
                            LogUtil.d("h5 login 失败");
                            onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                        }
                    }
                }, new AccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        LogUtil.d("h5 onAccountLogout");
                        // Account logout from the channel side calls the fixed page function
                        // mir_float_logout with no arguments, not the callback named in jsParams.
                        onCallback("mir_float_logout", "");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void onLoginRsp(final String jsParams) {
        LogUtil.d("h5 onLoginRsp = " + getParams(jsParams));
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the raw "params" string to the channel unchanged. getParams is
                // evaluated again here, inside the UI-thread task.
                ChannelInterface.onLoginRsp(getParams(jsParams));
            }
        });
    }

    @JavascriptInterface
    @Override
    public void logout(final String jsParams) {
        LogUtil.d("h5 logout Params = " + jsParams);
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.logout((Activity)mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int flag, JSONObject jsonObject) {
                        // Unlike login and buy, logout treats only flag 22 as success.
                        if (22 == flag) {
                            LogUtil.d("h5 logout 成功");
                            onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                        } else {
                            LogUtil.d("h5 logout 失败");
                            onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void buy(final String jsParams) {
        LogUtil.d("h5 buy Params = " + jsParams);
        try {
            // opt getters fill in defaults for missing keys (0 for ints, "" for strings), so an
            // incomplete order still reaches the channel.
            JSONObject jsonObject = new JSONObject(getParams(jsParams));
            //包装渠道sdk所需参数
            final PayParam payParam = new PayParam();
            payParam.setRealPayMoney(jsonObject.optInt("real_pay_money"));
            payParam.setOrderId(jsonObject.optString("order_id"));
            payParam.setRoleId(jsonObject.optString("role_uid"));
            payParam.setRoleName(jsonObject.optString("role_name"));
            payParam.setServerId(jsonObject.optString("server_id"));
            payParam.setProductID(jsonObject.optString("product_id"));
            payParam.setProductCount(jsonObject.optInt("product_count"));
            payParam.setProductName(jsonObject.optString("product_name"));
            payParam.setPayInfo(jsonObject.optString("pay_info"));
            payParam.setNotifyUrl(jsonObject.optString("notify_url"));
            Log.d("jh payParam == " + payParam);
            // Called directly on the bridge thread, with no runOnUiThread wrapper.
            ChannelInterface.buy((Activity)mWebView.getContext(), payParam, new IDispatcherCb() {
                @Override
                public void onFinished(int flag, JSONObject jsonObject) {
                    if (flag == 0) {
                        LogUtil.d("h5 buy 成功");
                        onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                    } else {
                        LogUtil.d("h5 buy 失败");
                        onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                    }
                }
            });
        } catch (JSONException e) {
            // A parse failure is only printed, so the page never receives a callback for this
            // call.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void uploadUserData(final String jsParams) {
        LogUtil.d("h5 uploadUserData Params = " + jsParams);
        try {
            JSONObject jsonObject = new JSONObject(getParams(jsParams));
            //包装渠道sdk所需参数
            UserUploadParam upLoadParam = new UserUploadParam();
            // Only actions 1, 2 and 3 are copied. Any other value leaves the action type at
            // whatever UserUploadParam holds by default.
            switch (jsonObject.optInt("action")) {
                case 1:
                    upLoadParam.setActionType(1);
                    break;
                case 2:
                    upLoadParam.setActionType(2);
                    break;
                case 3:
                    upLoadParam.setActionType(3);
                    break;
            }
            upLoadParam.setServerId(jsonObject.optString("server_id"));
            upLoadParam.setServerName(jsonObject.optString("server_name"));
            upLoadParam.setRoleId(jsonObject.optString("role_id"));
            upLoadParam.setRoleName(jsonObject.optString("role_name"));
            upLoadParam.setRoleLevel(jsonObject.optInt("role_level"));
            upLoadParam.setPartyName(jsonObject.optString("party_name"));
            upLoadParam.setVipLevel(jsonObject.optInt("vip_level"));
            upLoadParam.setBalance(jsonObject.optInt("balance"));
            upLoadParam.setCareer_level(jsonObject.optInt("career_level", 0));
            upLoadParam.setRoleCreateTime(jsonObject.optLong("role_create_time"));
            upLoadParam.setRoleUpdateTime(jsonObject.optLong("role_update_time"));
            // Role power is set only when the key is present and not JSON null; otherwise the
            // setter is not called.
            if (!jsonObject.isNull("role_power"))
                upLoadParam.setRolePower(jsonObject.optString("role_power"));
            ChannelInterface.uploadUserData((Activity)mWebView.getContext(), upLoadParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void uploadBuyData(final String jsParams) {
        LogUtil.d("h5 uploadPayData Params = " + jsParams);
        try {
            JSONObject jsonObject = new JSONObject(getParams(jsParams));
            final HashMap<String, Object> params = new HashMap<String, Object>();
            // Purchase reports reuse uploadUserData through a map. The action is fixed at 4, and
            // the keys are the upper-case names the channel SDK reads. The map is final so the
            // UI-thread task can capture it.
            params.put("action", 4);
            // 渠道sdk专用字段
            params.put("CONSUME_COIN", jsonObject.optInt("consume_coin"));
            params.put("CONSUME_BIND_COIN", jsonObject.optInt("consume_bind_coin"));
            params.put("REMAIN_COIN", jsonObject.optInt("remain_coin"));
            params.put("REMAIN_BIND_COIN", jsonObject.optInt("remain_bind_coin"));
            params.put("ITEM_COUNT", jsonObject.optInt("item_count"));
            params.put("ITEM_NAME", jsonObject.optString("item_name"));
            params.put("ITEM_DESC", jsonObject.optString("item_desc"));
            LogUtil.d("uploadBuyData = " + params);
            ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData((Activity)mWebView.getContext(), params);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public String getSdkInfo() {
        LogUtil.d("h5 getSdkInfo");
        JSONObject sdkInfo = new JSONObject();
        try {
            // Returned synchronously to JS as a string such as
            // {"channel_id":...,"game_channel_id":...,"game_id":...}. Fields whose put fails are
            // left out.
            sdkInfo.put("channel_id", ChannelInterface.getChannelID());
            sdkInfo.put("game_channel_id", ChannelInterface.getGameChannelId());
            sdkInfo.put("game_id", SdkInfo.getInstance().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("getSdkInfo = " + sdkInfo.toString());
        return sdkInfo.toString();
    }

    @JavascriptInterface
    @Override
    public String getDevice() {
        Log.d("h5 getDevice");
        return DeviceUtil.getDevice(mWebView.getContext());
    }

    @JavascriptInterface
    @Override
    public void getPlayerInfo(final String jsParams) {
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.getPlayerInfo((Activity)mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int flag, JSONObject jsonObject) {
                        JSONObject playerInfo = new JSONObject();
                        try {
                            // Maps channel flags to page codes: 41→1, 40→2, 42→3, 43→4. Any other
                            // flag leaves "code" out. "ret" is always 1 whatever the flag.
                            if (flag == 41) {
                                playerInfo.put("code", 1);
                            } else if (flag == 40) {
                                playerInfo.put("code", 2);
                            } else if (flag == 42) {
                                playerInfo.put("code", 3);
                            } else if (flag == 43) {
                                playerInfo.put("code", 4);
                            }
                            playerInfo.put("data", jsonObject);
                            onCallback(getCallback(jsParams), makeCallbackParams(1, playerInfo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void callImmersiveIconApi() {
        LogUtil.d("h5 callImmersiveIconApi");
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.callImmersiveIconApi();
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getNotchScreenHeight() {
        LogUtil.d("h5 getNotchScreenHeight");
        int notchSize = 0;
        // On API 28 and up, the size is the top safe inset of the display cutout, or 0 when there
        // is no cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtil.d("h5 Build.VERSION_CODES.P");
            DisplayCutout displayCutout = ((Activity)(mWebView.getContext())).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                LogUtil.d("displayCutout not null");
                notchSize = displayCutout.getSafeInsetTop();
            }
        } else {
            // Below API 28, NotchScreenUtil's vendor checks run in a fixed order, and the first
            // one that reports a notch supplies the size. If none match, the size stays 0.
            if (NotchScreenUtil.hasNotchInScreenAtHuawei(mWebView.getContext())) {
                LogUtil.d("h5 Huawei");
                notchSize = NotchScreenUtil.getNotchSizeAtHuawei(mWebView.getContext());
            } else if (NotchScreenUtil.hasNotchInScreenAtOppo(mWebView.getContext())) {
                LogUtil.d("h5 Oppo");
                notchSize = NotchScreenUtil.getNotchSizeAtOppo();
            } else if (NotchScreenUtil.hasNotchInScreenAtVivo(mWebView.getContext())) {
                LogUtil.d("h5 Vivo");
                notchSize = NotchScreenUtil.getNotchSizeAtVivo(mWebView.getContext());
            } else if (NotchScreenUtil.hasNotchInScreenAtSmartisan(mWebView.getContext())) {
                notchSize = NotchScreenUtil.getNotchSizeAtSmartisan();
            }
        }
        // Returned to JS as {"notchSize":N}, in whatever units the chosen source reports.
        JSONObject heightObject = new JSONObject();
        try {
            heightObject.put("notchSize", notchSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("h5 getNotchScreenHeight :" + heightObject.toString());
        return heightObject.toString();
    }

}
