/*
 * Defines the abstract bridge contract that H5GameWebView registers with JavaScript, together with
 * the WebView it acts on. setWebView must be called before any bridge method, because
 * implementations reach the page and its Activity through mWebView.
 */
package com.velvonex.h5shellsdk;

import com.tencent.smtt.sdk.WebView;

public abstract class H5GameJsInterface {

	/**
	 * The name JavaScript uses to reach the bridge, for example H5GameAndroid.login(json).
	 */
	public static final String INTERFACE_NAME = "H5GameAndroid";

	//声明一个 WebView 持有引用
	protected WebView mWebView;

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	public abstract void init(String jsParams);

	public abstract void login(String jsParams);

	public abstract void onLoginRsp(String jsParams);

	public abstract void logout(String jsParams);

	public abstract void buy(String jsParams);

	public abstract void uploadUserData(String jsParams);

	public abstract void uploadBuyData(String jsParams);

	public abstract String getSdkInfo();

	public abstract String getDevice();

	public abstract void getPlayerInfo(String jsParams);

	public abstract void callImmersiveIconApi();

	public abstract String getNotchScreenHeight();

}
