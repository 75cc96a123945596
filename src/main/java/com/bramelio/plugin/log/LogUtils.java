package com.bramelio.plugin.log;

/**
 * 插件的日志配置
 */
public final class LogUtils {

	/**
	 * 日志 tag 的前缀
	 */
	public static String configTagPrefix = "";

	/**
	 * 是否允许输出日志
	 */
	public static boolean configAllowLog = false;

	private LogUtils() {
	}
}
