/*
 * Robolectric tests for PluginConfig.configDebugMode: how it sets the log, view and test flags,
 * and how the chosen environment number picks the exception URL and the RSA key. Without the
 * native library loaded, the values that library would supply come back as empty strings.
 */
package com.bramelio.plugin.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramelio.plugin.conf.PluginConfig.keys;
import com.bramelio.plugin.conf.PluginConfig.net_config;
import com.bramelio.plugin.log.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

	private static final String EXCE = "https://pay.bramelio.cn/sdk/syncException";
	private static final String EXCE_PLAN = "https://pay.bramelio.cn/api_release/sdk/syncException";
	private static final String EXCE_TEST = "https://dby.bramelio.cn/api/payment/sdk/syncException";

	@After
	public void reset() {
		// Resets to environment 0 with debug off after each test, because these settings are
		// static and would otherwise carry into the next test.
		PluginConfig.configDebugMode(false, false, 0);
	}

	@Test
	public void configDebugModeSetsLogViewAndEnvironment() {
		PluginConfig.configDebugMode(true, true, 2);
		assertEquals("bramelio", LogUtils.configTagPrefix);
		assertTrue(LogUtils.configAllowLog);
		assertTrue(PluginConfig.view_config.debugView);
		assertEquals(2, PluginConfig.flag.isTest);
		assertEquals(EXCE_TEST, net_config.getExceptionUrl());
	}

	@Test
	public void addressesAndKeysFollowTheEnvironment() {
		// Expected URL by index: 0 and the unknown 9 get the first, 1 the second, and 2 and 3 the
		// test one.
		String[] exce = {EXCE, EXCE_PLAN, EXCE_TEST, EXCE_TEST, EXCE};
		int[] envs = {0, 1, 2, 3, 9};
		for (int i = 0; i < envs.length; i++) {
			PluginConfig.configDebugMode(false, false, envs[i]);
			assertEquals("env " + envs[i], exce[i], net_config.getExceptionUrl());
			// 1 用内置公钥，2、3 用测试公钥，两者相同；0 与未知值用 so 中的公钥
			boolean inlineKey = envs[i] >= 1 && envs[i] <= 3;
			assertEquals("env " + envs[i], inlineKey, keys.getRSAKey().startsWith("MIIBIjANBgkqhkiG9w0B"));
		}
	}

	@Test
	public void withoutNativeLibraryItsValuesAreEmpty() {
		for (int env = 0; env <= 3; env++) {
			PluginConfig.configDebugMode(false, false, env);
			assertEquals("", net_config.getNewGetVoucherUrl());
			assertEquals("", net_config.getBrameLioUrl());
		}
		// Environment 0 is chosen again because, per the comment above, only it takes its keys
		// from the native library, which is absent in these tests.
		PluginConfig.configDebugMode(false, false, 0);
		assertEquals("", keys.getRSAKey());
		assertEquals("", keys.getMd5Key());
	}
}
