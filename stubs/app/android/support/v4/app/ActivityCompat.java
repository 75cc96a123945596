/*
 * Stand-in for the support library's ActivityCompat (served only as an .aar, which javac's class
 * path won't take): it hands on to the platform's own Activity.requestPermissions. Only the
 * members the app calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * 申请权限，交给平台的 Activity.requestPermissions
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * 权限申请结果回调
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
