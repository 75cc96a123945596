/*
 * Looks up the running app's own PackageInfo through PackageManager, using the context's package
 * name and no extra flags.
 */
package com.zenvoza.usdk.g;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息。
 */
public class PackageUtils {

    /**
     * 获取本应用自己的 PackageInfo
     *
     * @param context 上下文
     * @return 本应用的包信息，查不到时为 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The stack trace is printed and null returned, so callers must handle a null result.
            return null;
        }
    }
}
