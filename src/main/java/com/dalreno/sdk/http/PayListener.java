/*
 * Three payment outcomes from the store SDK, each carrying a message string.
 */
package com.dalreno.sdk.http;

/**
 * 商店 SDK 的支付回调。
 */
public interface PayListener {

    void PaySuccess(String tipMsg);

    void PayFailure(String msg);

    void PayCancel(String msg);
}
