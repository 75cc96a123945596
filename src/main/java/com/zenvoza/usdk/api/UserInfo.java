/*
 * Immutable login result carried in the Bundle of event 17, hence Serializable; getUserName
 * returns the same value as getUserId.
 */
package com.zenvoza.usdk.api;

import java.io.Serializable;

/**
 * 聚合 SDK 的登录用户。商店账号没有单独的用户名，用户名即用户 id。
 */
public class UserInfo implements Serializable {

    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
