/*
 * Holds process-wide plugin settings as static fields and nested holder classes: debug switches,
 * colors, constants, optional parameter names, server addresses and keys. configDebugMode writes
 * flag.isTest, and the environment-dependent getters in net_config and keys read that value each
 * time they are called, so it should be set before those getters are used. Server addresses and
 * the production keys come from a native library when net_config and keys are first initialized.
 * If loading fails, those values stay empty strings.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.utils.NativeUtils;

import java.util.ArrayList;

/**
 * 插件的配置类
 */
public final class PluginConfig {

	public static Context context = null;

	public static final String plugin_version = "2.0.0";// 插件的版本号
	
	public static final String plugin_name = "agg_android";
	
	// 可选参数的字段名
	public static ArrayList<String> optional_params = new ArrayList<String>();
	
	static {
		// Fills the list of optional order parameter names once, when PluginConfig is initialized;
		// iteration follows insertion order, and the list is public and can still be changed by
		// callers.
		optional_params.add("$change");
		optional_params.add("payChannelType");
		optional_params.add("mhtOrderTimeOut");
		optional_params.add("outputType");
		optional_params.add("mhtOrderDetail");
		optional_params.add("mhtCharset");
		optional_params.add("mhtLimitPay");
		optional_params.add("mhtSubAppId");
		optional_params.add("mhtReserved");
		optional_params.add("consumerId");
		optional_params.add("consumerName");
	}

	/**
	 * 配置日志、调试界面和环境
	 */
	public static void configDebugMode(boolean isDebug, boolean isViewDebug, int url) {
		// Values are stored without checks, so any int reaches flag.isTest; codes outside 0 to 3
		// take the default branch of each getter, which matches code 0 in all of them.
		LogUtils.configTagPrefix = "bramelio";
		LogUtils.configAllowLog = isDebug;
		view_config.debugView = isViewDebug;
		flag.isTest = url;
	}

	/**
	 * 配色
	 */
	public static class color {

		/**
		 * Each color is parsed once, when the color class is first initialized; a six-digit string
		 * gives a packed ARGB int with full alpha.
		 */
		public static final int thin_black = Color.parseColor("#1E2130");
		public static final int black = Color.parseColor("#2E3A4B");
		public static final int white = Color.parseColor("#F5F7F9");
		public static final int gray = Color.parseColor("#D8D8D8");
		public static final int default_bgcolor = Color.WHITE;// 默认的背景颜色
	}

	/**
	 * 配置类型
	 * 
	 */
	public static final class flag {

		/**
		 * 0:正式环境 1:预发布环境 2:测试环境 3:外网环境
		 */
		public static int isTest = 0;
	}

	/**
	 * 常量配置文件
	 * 
	 */
	public static final class constant {

		public static final String RSA_version = "1.0";// RSA加密的版本号
		public static final String deviceType = "01";// 设备类型 01 是Android

		public static final String wechatPackageName = "com.tencent.mm";// 微信包名
		public static final String qqPackageName = "com.tencent.mobileqq";// QQ包名
	}

	/**
	 * 网络配置文件
	 * 
	 */
	public static class net_config {


		/**
		 * Left without an initializer so the static block can assign it exactly once; a final
		 * field must be assigned on every path, which is why the block works through temporaries.
		 */
		private static final  String bramelio_sk001_url;

		private static final  String bramelio_sk_exce_url ="https://pay.bramelio.cn/sdk/syncException" ;//上报异常地址

		private static final  String bramelio_sk001_plan_url ;//预发布环境

		private static final  String bramelio_sk_exce_plan_url = "https://pay.bramelio.cn/api_release/sdk/syncException";//预发布上报异常地址


		private static final  String bramelio_sk001_test_url;//测试环境

		private static final  String bramelio_sk_exce_test_url = "https://dby.bramelio.cn/api/payment/sdk/syncException";

		private static final  String bramelio_sk001_vz_test_url;//外网环境

		private static final  String bramelio_url; // 下单地址
		private static final  String bramelio_test_url; // 测试下单地址
		static {
			// The temporaries start as empty strings so each final field still gets a value if
			// loading the library or a lookup throws. A failure partway keeps the lookups that
			// already succeeded and leaves the later ones empty.
			String tmpUrl = "";
			String bramelioSKPlanUrl = ""; //预发布环境
			String bramelioSKTestUrl = ""; //测试环境
			String bramelioSKTestVZUrl = ""; //外网环境
			String bramelioUrl = ""; // bramelio 下单地址
			String bramelioTestUrl = ""; // bramelio 测试下单地址
			try {
				System.loadLibrary("plugin_phone");
				tmpUrl = NativeUtils.getContent("ISU");
				bramelioSKPlanUrl = NativeUtils.getContent("ISPU");
				bramelioSKTestUrl = NativeUtils.getContent("ISTU");
				bramelioSKTestVZUrl = NativeUtils.getContent("ISVZTU");
				bramelioUrl = NativeUtils.getContent("IU");
				bramelioTestUrl = NativeUtils.getContent("ITU");
			} catch (Throwable e) {
				// Throwable is caught rather than Exception because a missing native library
				// raises UnsatisfiedLinkError; the failure is only logged.
				Log.e("bramelio error","获取服务器地址失败");
			}
			bramelio_sk001_url = tmpUrl;
			bramelio_sk001_test_url=bramelioSKTestUrl;
			bramelio_sk001_plan_url = bramelioSKPlanUrl;
			bramelio_sk001_vz_test_url = bramelioSKTestVZUrl;
			bramelio_url = bramelioUrl;
			bramelio_test_url = bramelioTestUrl;
		}

		/**
		 *  获取凭证的地址
		 */
		public static String getNewGetVoucherUrl() {


			String getNewTokenUrl;

			// Example: isTest 1 gives the pre-release address, and 7 hits default and gives the
			// same address as 0; any of these is empty if the native lookup failed.
			switch (flag.isTest) {
				// 0:正式环境 1:预发布环境 2:测试环境 3:外网环境
				case 0:
					getNewTokenUrl = bramelio_sk001_url;
					break;
				case 1:
					getNewTokenUrl = bramelio_sk001_plan_url;
					break;
				case 2:
					getNewTokenUrl = bramelio_sk001_test_url;
					break;
				case 3:
					getNewTokenUrl = bramelio_sk001_vz_test_url;
					break;

				default:
					getNewTokenUrl = bramelio_sk001_url;
					break;
			}
			return getNewTokenUrl;
		}



		/**
		 * 上报异常信息的地址
		 */
		public static String getExceptionUrl() {
			String exceptionUrl = "";
			// Codes 2 and 3 share one exception address here, so the external network environment
			// reports to the test address.
			switch (flag.isTest) {
				// 0:正式环境 1:预发布环境 2:测试环境 3:外网环境
				case 0:
					exceptionUrl = bramelio_sk_exce_url;
					break;
				case 1:
					exceptionUrl = bramelio_sk_exce_plan_url;
					break;
				case 2:
					exceptionUrl = bramelio_sk_exce_test_url;
					break;
				case 3:
					exceptionUrl = bramelio_sk_exce_test_url;
					break;
				default:
					exceptionUrl = bramelio_sk_exce_url;
					break;
			}
			return exceptionUrl;
		}


		/**
		 * 获取下单地址
		 */
		public static String getBrameLioUrl() {

			String bramelioUrl = "";
			// There are only two order addresses: codes 0, 1 and unknown use bramelio_url, while 2
			// and 3 use bramelio_test_url.
			switch (flag.isTest) {
				// 0:正式环境 1:预发布环境 2:测试环境 3:外网环境
				case 0:
					bramelioUrl = bramelio_url;
					break;
				case 1:
					bramelioUrl = bramelio_url;
					break;
				case 2:
					bramelioUrl = bramelio_test_url;
					break;
				case 3:
					bramelioUrl = bramelio_test_url;
					break;
				default:
					bramelioUrl = bramelio_url;
					break;
			}

			return bramelioUrl;
		}

	}

	/**
	 * 加载框的样式
	 * 
	 */
	public static class style {

		public static final int loading_style = 3; // 加载框的样式
	}

	/**
	 * 标记是否需要开启debug模式
	 * 
	 */
	public static class view_config {

		/**
		 * 是否开启debug模式
		 */
		public static boolean debugView = false;//是否开启debug
	}

	/**
	 * KEY 来自so文件
	 */
	public static final class keys {
		// 测试环境的rsa公钥
		private static final String rsa_test_key =
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s/"
						+ "jqAYSk//uRoXBXixhMBAj/F07g/PgvFOZ79mR0E8pT1Jhyj1WN/HlahIYenieciJ1P/L8KHZoZR0hKeZ4K"
						+ "8g951AaZbL5B1HnrPpggZ8rNgeo0TsoK3uaWC9eSRW6zEhSR8hE/EE7CrI+eUlji8dFm3kw6MwUfbZpfH/+f"
						+ "ePLijTMWl9KL8Nmb+kYjYtQdjiaee/IjNdjnrxlMFJ1ymXU0v4BvCn9uc7JL0PiHDwpyjtYZPX+wtimRNzO"
						+ "fuyXrZr/7yElKnsO3q/OmQ6cmC9qUyf0iaIGbtnVknZtVmozvFMLjxQGUK+z/hGk09pZ0SQIDAQAB";
		/**
		 * Assigned in the static block below from the native library; getMd5Key returns it
		 * whatever flag.isTest holds.
		 */
		private static final String md5_key;
		private static final String rsa_key;

		static {
			String key_1 = "";
			String key_2 = "";

			// Unlike net_config, a failure here is swallowed without logging, which leaves both
			// keys as empty strings.
			try {
				System.loadLibrary("plugin_phone");
				key_1 = NativeUtils.getContent("MK");
				key_2 = NativeUtils.getContent("RSAK");
			} catch (Throwable e) {
			}
			md5_key = key_1;
			rsa_key = key_2;
		}

		/**
		 * 获取rsa密钥
		 */
		public static String getRSAKey() {
			String innerKey = "";
			// Only code 0 and unknown codes use the natively loaded rsa_key; code 1 returns the
			// inline literal below, and codes 2 and 3 share rsa_test_key.
			switch (flag.isTest) {
			case 0:// 正式环境下
				innerKey = rsa_key;
				break;
			case 1:// 预发布环境下
				innerKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s/"
						+ "jqAYSk//uRoXBXixhMBAj/F07g/PgvFOZ79mR0E8pT1Jhyj1WN/HlahIYenieciJ1P/L8KHZoZR0hKeZ4K"
						+ "8g951AaZbL5B1HnrPpggZ8rNgeo0TsoK3uaWC9eSRW6zEhSR8hE/EE7CrI+eUlji8dFm3kw6MwUfbZpfH/+f"
						+ "ePLijTMWl9KL8Nmb+kYjYtQdjiaee/IjNdjnrxlMFJ1ymXU0v4BvCn9uc7JL0PiHDwpyjtYZPX+wtimRNzO"
						+ "fuyXrZr/7yElKnsO3q/OmQ6cmC9qUyf0iaIGbtnVknZtVmozvFMLjxQGUK+z/hGk09pZ0SQIDAQAB";
				break;
			case 2:// 测试环境下
			case 3://外网环境下
				innerKey = rsa_test_key;
				break;
			default:
				innerKey = rsa_key;
				break;
			}
			return innerKey;
		}

		/**
		 * 获取md5密钥
		 */
		public static String getMd5Key() {
			return md5_key;
		}

	}
}
