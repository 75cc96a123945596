package prj.chameleon.cyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

/**
 * Bridges the zenvoza SDK to the channel dispatcher; login and pay results arrive asynchronously
 * through the event handler registered in init.
 */
public class CyouChannelAPI extends SingleSDK {

    private IDispatcherCb loginCb;
    private IDispatcherCb payCb;

    private GameInfo mGameInfo;
    private Bundle mExtra;

    @Override
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d("cyou init");
        SDKConfig sdkConfig = new SDKConfig();
        // appID must be numeric, or parseLong throws before the SDK is initialised.
        sdkConfig.setAppId(Long.parseLong(config.appID));
        sdkConfig.setAppKey(config.appKey);
        // Passes 0 for landscape and 1 for portrait, as the SDK expects.
        sdkConfig.setOrientation(config.landscape ? 0 : 1);
        boolean init = ZenvoZaSDK.init(sdkConfig, new IEventHandler() {

            @Override
            public void handleEvent(int eventCode, Bundle extra) {
                // Each code is routed to the callback stored by the last login or buy call. An
                // event that arrives before such a call finds loginCb or payCb null and throws.
                switch (eventCode) {
                    // 登录成功
                    case 17:
                        // A login event without a user object is treated as a failure, with result
                        // code 4.
                        UserInfo user = (UserInfo) extra.getSerializable("key_user");
                        if (user == null) {
                            Log.d("user is null, 登录失败");
                            loginCb.onFinished(4, null);
                            return;
                        }
                        String userId = user.getUserId();
                        String userName = user.getUserName();
                        String token = user.getToken();
                        Log.d("登录成功. userid = " + userId);
                        // Replaces the userInfo field inherited from the base class, so later
                        // calls see the newest session token.
                        userInfo = new prj.chameleon.entity.UserInfo();
                        userInfo.uid = userId;
                        userInfo.name = userName;
                        userInfo.sessionID = token;
                        JSONObject jsonObject = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                        loginCb.onFinished(0, jsonObject);
                        Log.d("userInfo = " + userInfo);
                        break;
                    // 登录失败
                    case 18:
                        Log.d("登录失败");
                        loginCb.onFinished(4, null);
                        break;
                    // 支付成功
                    case 20:
                        String orderid = extra.getString("key_out_order_id");
                        Log.d("支付成功，orderid = " + orderid);
                        // Success reports code 0 and carries no order details; the order id is
                        // only logged.
                        payCb.onFinished(0, null);
                        break;
                    // 支付失败
                    case 21:
                        Log.d("支付失败");
                        // Payment failure maps to dispatcher code 11, which differs from the code
                        // 4 used for login failure.
                        payCb.onFinished(11, null);
                        break;
                    // 注销
                    case 23:
                        Log.d("cyou onLogout");
                        userInfo = null;
                        if (accountActionListener != null) {
                            accountActionListener.onAccountLogout();
                        }
                        break;
                }
            }
        });
        if (init) {
            Log.d("cyou init success");
            cb.onFinished(0, null);
        } else {
            Log.d("cyou init fail");
            cb.onFinished(4, null);
        }
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        loginCb = cb;
        super.login(activity, cb, accountActionListener);
        Log.d("cyou login");
        ZenvoZaSDK.login(activity);
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // The cb argument is never invoked; logout completion arrives only as event 23 through
        // accountActionListener.
        Log.d("cyou logout");
        ZenvoZaSDK.logout(activity);
    }

    @Override
    public void buy(Activity activity, PayParam jhPayParam, IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.d("cyou buy");
        payCb = cb;

        PayParams payParams = new PayParams();
        // Integer division turns the amount into whole units and drops the remainder, so 1999
        // becomes 19. This assumes getRealPayMoney is in cents.
        payParams.setPrice(jhPayParam.getRealPayMoney() / 100);
        payParams.setOrderId(jhPayParam.getOrderId());
        payParams.setProductId(jhPayParam.getProductID());
        payParams.setProductName(jhPayParam.getProductName());
        payParams.setBuyNum(jhPayParam.getProductCount());
        payParams.setServerId(jhPayParam.getServerId());
        payParams.setRoleId(jhPayParam.getRoleId());
        payParams.setRoleName(jhPayParam.getRoleName());
        Log.d("payParams = " + payParams);
        ZenvoZaSDK.pay(activity, payParams);
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        Log.d("cyou exit");
        // If exit is called before uploadUserData, the SDK gets a GameInfo with no role or server
        // data. Otherwise the last uploaded info is reused, and its type is overwritten.
        if (mGameInfo == null) {
            mGameInfo = new GameInfo();
            mExtra = new Bundle();
        }
        mExtra.putString("type", "exitServer");
        mGameInfo.setExtra(mExtra);
        Log.d("mGameInfo = " + mGameInfo);
        // Only the SDK's own exit confirmation reports back; if the player cancels, cb is never
        // called.
        ZenvoZaSDK.exit(activity, mGameInfo, new IExitGameListener() {

            @Override
            public void onSdkExit() {
                Log.d("cyou onSdkExit");
                JSONObject cbJson = new JSONObject();
                try {
                    cbJson.put("msg", "退出游戏");
                    // The exit result goes out with dispatcher code 25 and a content value of 32.
                    cbJson.put("content", 32);
                    cbJson.put("extra", "");
                    cb.onFinished(25, cbJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        //1-进入游戏接口--进入游戏选定角色时调用（游戏角色选定进入游戏场景），
        //2-创建角色接口--创建角色时调用，
        //3-升级接口--角色升级时调用，
        int action = jhUserParam.getActionType();
        //游戏基本信息设置
        mGameInfo = new GameInfo();
        mGameInfo.setRoleId(jhUserParam.getRoleId());
        mGameInfo.setRoleName(jhUserParam.getRoleName());
        mGameInfo.setRoleLevel(String.valueOf(jhUserParam.getRoleLevel()));
        mGameInfo.setServerId(jhUserParam.getServerId());
        mGameInfo.setServerName(jhUserParam.getServerName());
        Log.d("gameInfo = " + mGameInfo.toString());

        mExtra = new Bundle();
        // Action types other than 1 to 3 leave "type" unset, but the info is still submitted.
        switch (action) {
            case 1: {
                mExtra.putString("type", "enterServer");
                break;
            }
            case 2: {
                mExtra.putString("type", "createRole");
                break;
            }
            case 3: {
                mExtra.putString("type", "levelUp");
                break;
            }
        }

        //职业排行相关信息
        mExtra.putString("professionid", jhUserParam.getRoleId());
        mExtra.putString("profession", "无");
        mExtra.putString("gender", "无");
        mExtra.putString("professionroleid", "0");
        mExtra.putString("professionrolename", "无");
        mExtra.putString("power", "0");
        mExtra.putString("vip", String.valueOf(jhUserParam.getVipLevel()));
        mExtra.putString("balance", "0");
        //帮派信息
        mExtra.putString("partyid", "0");
        mExtra.putString("partyname", jhUserParam.getPartyName());
        mExtra.putString("partyroleid", "0");
        mExtra.putString("partyrolename", "无");
        //好友关系 roleIdList("1111111,222222,333333,444444,555555")
        mExtra.putString("friendlist", "无");
        //排行榜相关信息
        mExtra.putString("ranking", "无");
        Log.d("extra = " + mExtra.toString());

        mGameInfo.setExtra(mExtra);
        //游戏信息提交接口
        ZenvoZaSDK.submitGameInfo(mGameInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("cyou onCreate");
        ZenvoZaSDK.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("cyou onStart");
        ZenvoZaSDK.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d("cyou onResume");
        ZenvoZaSDK.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.d("cyou onRestart");
        ZenvoZaSDK.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Log.d("cyou onNewIntent");
        ZenvoZaSDK.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("cyou onPause");
        ZenvoZaSDK.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d("cyou onStop");
        ZenvoZaSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.d("cyou onDestroy");
        ZenvoZaSDK.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.d("cyou onActivityResult");
        ZenvoZaSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void getPlayerInfo(Activity activity, IDispatcherCb dispatcherCb) {
        Log.d("cyou getPlayerInfo");
        super.getPlayerInfo(activity, dispatcherCb);
    }


}
