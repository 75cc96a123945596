/*
 * Splash plugin that adds nothing to AbsSplashPlugin beyond passing the context.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class QiShiSplashPlugin extends AbsSplashPlugin {

    public QiShiSplashPlugin(Context context) {
        super(context);
    }
}
