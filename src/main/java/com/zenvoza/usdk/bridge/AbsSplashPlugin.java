/*
 * Base for splash plugins; it keeps the Context each subclass is built with.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * 闪屏插件的基类。
 */
public abstract class AbsSplashPlugin {

    protected final Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
