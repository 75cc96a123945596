package com.velvonex.h5shellsdk.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 本地游戏资源。
 * assets/game_res/manifest.json 记录 CDN 根地址 (base_cdn_url) 和每个资源的路径与版本 (res: 路径 -> 版本),
 * 资源本身放在 assets/game_res/res/ 下, 路径与 CDN 上的相同。
 */
public class GameResourceUtil {

    private static final String MANIFEST = "game_res/manifest.json";
    private static final String RES_DIR = "game_res/res/";

    /**
     * 读取本地资源清单
     *
     * @param context 上下文
     * @return 清单, 没有本地资源时为 null
     */
    private static JSONObject readManifest(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(MANIFEST);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            LogUtil.d("no local game resources: " + e.getMessage());
        } catch (JSONException e) {
            LogUtil.d("bad game resource manifest: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 本地资源的 路径 -> 版本 表
     *
     * @param context 上下文
     * @return 路径 -> 版本, 没有本地资源时为 null
     */
    public static HashMap<String, String> gameResObjectToHashMap(Context context) {
        JSONObject manifest = readManifest(context);
        if (manifest == null)
            return null;
        HashMap<String, String> gameRes = new HashMap<String, String>();
        JSONObject res = manifest.optJSONObject("res");
        if (res != null) {
            Iterator<String> keys = res.keys();
            while (keys.hasNext()) {
                String path = keys.next();
                gameRes.put(path, res.optString(path));
            }
        }
        return gameRes;
    }

    /**
     * CDN 根地址
     *
     * @param context 上下文
     * @return 根地址, 没有时为 ""
     */
    public static String getBaseCDNUrl(Context context) {
        JSONObject manifest = readManifest(context);
        return manifest == null ? "" : manifest.optString("base_cdn_url", "");
    }

    /**
     * 由资源名取资源类型 (扩展名, 不含查询串)
     *
     * @param url 资源地址
     * @return 类型, 没有扩展名时为 ""
     */
    public static String getResTypeWithURL(String url) {
        if (url == null)
            return "";
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0)
            path = path.substring(0, end);
        end = path.indexOf('#');
        if (end >= 0)
            path = path.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * 本地资源的版本
     *
     * @param gameRes 路径 -> 版本
     * @param path    资源路径
     * @return 版本, 不在本地时为 null
     */
    public static String getGameResVersion(HashMap<String, String> gameRes, String path) {
        return gameRes == null ? null : gameRes.get(path);
    }

    /**
     * 打开本地资源
     *
     * @param context 上下文
     * @param path    资源路径
     * @return 资源流, 打不开时为 null
     */
    public static InputStream getLocalGameRes(Context context, String path) {
        try {
            return context.getAssets().open(RES_DIR + path);
        } catch (IOException e) {
            LogUtil.d("local game resource missing: " + path);
            return null;
        }
    }
}
