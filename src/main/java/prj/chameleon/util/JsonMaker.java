/*
 * Builds the login JSON returned to the game, and shares its key names with SingleSDK.onLoginRsp,
 * which reads those same keys.
 */
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装渠道层回调给游戏的 JSON。
 */
public class JsonMaker {

    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_TOKEN = "token";

    /**
     * 登录结果：uid、name、token 与渠道号，供游戏服务器校验。
     */
    public static JSONObject makeLoginResponse(String uid, String name, String token, String channel,
                                               boolean isGuest, String others) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null uid, name or token removes that key rather than storing null, so the result
            // can lack it.
            jsonObject.put(KEY_UID, uid);
            jsonObject.put(KEY_NAME, name);
            jsonObject.put(KEY_TOKEN, token);
            jsonObject.put("channel", channel);
            jsonObject.put("guest", isGuest);
            jsonObject.put("others", others);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
