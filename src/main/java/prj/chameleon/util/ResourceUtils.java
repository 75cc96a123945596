/*
 * Finds resource ids by name in the app's own package; Resources.getIdentifier answers 0 when no
 * resource of that name and type exists, so callers must check for 0.
 */
package prj.chameleon.util;

import android.content.Context;

/**
 * 按名字查找资源 id，渠道层与壳共用。
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
