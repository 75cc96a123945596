/*
 * Turns the order response into the key-value map needed to start WeChat Pay, and passes task
 * results on to the visitor inherited from BaseModel.
 */
package com.bramelio.plugin.inner_plugin.wechatpg.a;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.model.BaseModel;
import com.bramelio.plugin.presenter.impl.Presenter;
import com.bramelio.plugin.view.BramelioLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付参数的解析类
 */
public final class WechatPayParser extends BaseModel {

	public WechatPayParser(Presenter vp, BramelioLoading load) {
		super(vp, load);
	}

	/**
	 * 解析拉起微信支付所需的参数
	 * 
	 * @param wx 下单返回的数据
	 * @return 需要的微信支付参数，解析失败时为null
	 */
	public static HashMap parseWechatPayParams(String wx) {
		// Starts as null so any parse failure returns null; the capacity is the source object's
		// key count, though only seven entries are copied.
		HashMap<String, String> map = null;
		try {
			JSONObject mapJson = new JSONObject(wx);
			map = new HashMap<String, String>(mapJson.length());
			// Server keys are renamed on copy, for example appid becomes appId and package becomes
			// packageValue; getString throws when a key is absent, so one missing field makes the
			// whole result null.
			map.put("appId", mapJson.getString("appid"));
			map.put("partnerId", mapJson.getString("partnerid"));
			map.put("prepayid", mapJson.getString("prepayid"));
			map.put("packageValue", mapJson.getString("package"));
			map.put("nonceStr", mapJson.getString("noncestr"));
			map.put("timeStamp", mapJson.getString("timestamp"));
			map.put("sign", mapJson.getString("sign"));

		} catch (JSONException e) {
			map = null;
		}
		return map;
	}

	@Override
	public final void taskCallBack(TaskMessage message) {
		// The message is passed on only when a visitor is attached; otherwise it is dropped.
		if (this.visitor != null) {
			this.visitor.modelCallBack(message);
		}
	}
}
