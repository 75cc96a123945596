/*
 * Process-wide holder for the properties file in assets, created lazily by getInstance and filled
 * once by load. load must run before getSettings or getGameId: until then getSettings returns null
 * and getGameId throws a NullPointerException.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用的配置：assets 里的 h5shell.properties，进程内只读一次。
 * 各层在启动时从这里读取自己的那一部分。
 */
public class SdkInfo {

    private static final String SETTINGS_FILE = "h5shell.properties";

    private static SdkInfo instance;

    private Properties settings;

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    /**
     * 读取配置文件；已读过则不再读。
     */
    public synchronized void load(Context context) {
        if (settings != null) {
            return;
        }
        Properties properties = new Properties();
        // A read failure is only logged; an empty Properties is still kept, so later load calls do
        // not retry and every lookup returns null.
        try (InputStream is = context.getAssets().open(SETTINGS_FILE)) {
            properties.load(is);
        } catch (IOException e) {
            Log.d("读取配置失败: " + e);
        }
        settings = properties;
    }

    public Properties getSettings() {
        return settings;
    }

    public String getGameId() {
        return settings.getProperty("game_id");
    }
}
