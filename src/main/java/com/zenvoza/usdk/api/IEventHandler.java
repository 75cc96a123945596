package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * 聚合 SDK 的事件：17 登录成功，18 登录失败，20 支付成功，21 支付失败，22 支付取消，23 注销。
 */
public interface IEventHandler {

    void handleEvent(int eventCode, Bundle extra);
}
