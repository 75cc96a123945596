/*
 * Tests the parser that turns an order JSON into a map with renamed keys and returns null for text
 * that is not JSON or lacks a key. They also check that it passes task messages to its presenter
 * and drops them quietly when there is none.
 */
package com.bramelio.plugin.inner_plugin.wechatpg.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bramelio.plugin.core.task.dto.TaskMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatPayParserTest {

	/**
	 * Left without its closing brace so that tests can append it, or change a key first and then
	 * close it.
	 */
	private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pp3\","
			+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"n5\",\"timestamp\":\"16\",\"sign\":\"s7\"";

	@Test
	public void parseMapsTheSevenKeys() {
		Map<String, String> want = new HashMap<String, String>();
		want.put("appId", "wx1");
		want.put("partnerId", "p2");
		want.put("prepayid", "pp3");
		want.put("packageValue", "Sign=WXPay");
		want.put("nonceStr", "n5");
		want.put("timeStamp", "16");
		want.put("sign", "s7");
		assertEquals(want, WechatPayParser.parseWechatPayParams(ORDER + "}"));
	}

	@Test
	public void parseAnswersNullForBadInput() {
		assertNull(WechatPayParser.parseWechatPayParams("not json"));
		// Renaming noncestr leaves six of the seven keys; one missing key is already enough for
		// null.
		assertNull(WechatPayParser.parseWechatPayParams(ORDER.replace("\"noncestr\"", "\"other\"") + "}"));
	}

	@Test
	public void taskCallBackHandsMessageToPresenter() {
		final TaskMessage[] got = new TaskMessage[1];
		TaskMessage msg = new TaskMessage();
		// The lambda acts as presenter and records the message it receives.
		new WechatPayParser(m -> got[0] = m, null).taskCallBack(msg);
		assertSame(msg, got[0]);
		// 没有 presenter 时消息被丢弃，不抛异常
		new WechatPayParser(null, null).taskCallBack(msg);
	}
}
