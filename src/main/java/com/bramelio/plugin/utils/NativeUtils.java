package com.bramelio.plugin.utils;

/**
 * so 库 plugin_phone 的入口；库不在应用内时调用会抛出 UnsatisfiedLinkError
 */
public final class NativeUtils {

	private NativeUtils() {
	}

	/**
	 * 按名称取出 so 库中保存的内容
	 */
	public static native String getContent(String key);
}
