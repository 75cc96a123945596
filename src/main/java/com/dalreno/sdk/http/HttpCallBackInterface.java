/*
 * Outcome of an HttpUrl request: the response text on success, a message on failure.
 */
package com.dalreno.sdk.http;

/**
 * HttpUrl 请求的回调，在主线程调用。
 */
public interface HttpCallBackInterface {

    void onSuccess(String result);

    void onFailure(String msg);
}
