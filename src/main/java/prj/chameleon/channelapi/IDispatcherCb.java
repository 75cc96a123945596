/*
 * Result callback: a numeric code plus JSON data, which may be null.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * 渠道接口的结果回调。
 */
public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
