/*
 * Stand-in for the support library's ContextCompat (served only as an .aar, which javac's class
 * path won't take): it hands on to the platform's own Context.checkSelfPermission. Only the
 * members the app calls.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * 检查权限，交给平台的 Context.checkSelfPermission
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
