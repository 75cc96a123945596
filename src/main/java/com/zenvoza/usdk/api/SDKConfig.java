/*
 * Init parameters; ZenvoZaSDK.init rejects an appId of 0 or less, or a null or empty appKey.
 */
package com.zenvoza.usdk.api;

/**
 * 聚合 SDK 的初始化参数。orientation：0 横屏，1 竖屏。
 */
public class SDKConfig {

    private long appId;
    private String appKey;
    private int orientation;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        // appKey is left out of this text, which init writes to the log.
        return "SDKConfig{appId=" + appId + ", orientation=" + orientation + "}";
    }
}
