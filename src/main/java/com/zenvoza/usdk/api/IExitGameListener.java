package com.zenvoza.usdk.api;

/**
 * 玩家在聚合 SDK 的退出框里确认退出。
 */
public interface IExitGameListener {

    void onSdkExit();
}
