/*
 * Requests Android runtime permissions through a dedicated activity and reports the outcome to an
 * OnPermissionListener. checkAndRequestPermissions stores the permission list, force flag and
 * listener in static fields, then starts PermissionActivity only if some permission is still
 * missing. The activity reads those fields, asks the system for the missing ones, and on the
 * result either notifies the listener and finishes or, in forced mode, asks again after a delay.
 * The static fields must be set before the activity starts, and the list and listener are cleared
 * when it finishes.
 */
package com.zenvoza.usdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.zenvoza.usdk.g.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code passed to the system and checked in onRequestPermissionsResult; a result
     * carrying any other code is handled as a denial.
     */
    private static int REQUEST_PERMISSION_CODE = 0x10;

    /**
     * Static so the launching call and the activity instance share them; sIsForce is never reset,
     * so it keeps the last caller's value.
     */
    private static String[] sPermissions;
    private static boolean sIsForce;
    private static OnPermissionListener sOnPermissionListener;

    /**
     * Bound to the main looper; the delayed message posted after a forced denial re-enters
     * requestPermissions, which again asks only for what is still missing. onDestroy removes it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            requestPermissions();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // 只申请未被允许的权限
        List<String> notGrantedPer = getNotGrantedPermissions(this, sPermissions);

        // Example: with CAMERA and RECORD_AUDIO requested and CAMERA already granted, only
        // RECORD_AUDIO is passed to the system.
        if (notGrantedPer.size() > 0) {
            ActivityCompat.requestPermissions(this, notGrantedPer.toArray(new String[notGrantedPer.size()]), REQUEST_PERMISSION_CODE);
        } else {
            // 已经都授予了权限
            sPermissions = null;
            sOnPermissionListener = null;
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGrantedAll = false;

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // 检查是否全部授权，结果为空（申请被中断）时不算授权
            isGrantedAll = grantResults.length > 0;
            for (int grantRes : grantResults) {
                if (grantRes != PackageManager.PERMISSION_GRANTED) {
                    isGrantedAll = false;
                    break;
                }
            }
        }

        if (isGrantedAll) {
            //通知用户权限授权成功
            sOnPermissionListener.onPermissionGranted();

            // 清空静态引用，防止内存泄漏
            sPermissions = null;
            sOnPermissionListener = null;
            finish();
        } else { //有权限被拒绝
            // 选了“不再询问”的权限系统会直接拒绝，再申请也没有用
            boolean canAskAgain = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                    canAskAgain = false;
                }
            }
            // Forced mode keeps the activity open and loops: each denial shows a toast and asks
            // again three seconds later, until everything is granted or a permission can no longer
            // be asked for.
            if (sIsForce && canAskAgain) {//强制授权
                //提示用户后重新申请权限
                Toast.makeText(this, "应用缺少必要的权限，需要您再次授权", Toast.LENGTH_LONG).show();
                // 延迟三秒重新申请
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                Toast.makeText(this, "应用缺少必要的权限", Toast.LENGTH_LONG).show();
                //通知用户权限被拒绝
                sOnPermissionListener.onPermissionDenied();

                // 清空静态引用，防止内存泄漏
                sPermissions = null;
                sOnPermissionListener = null;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 还有待发的重新申请时离开（如按返回键），取消它并通知权限被拒绝
        if (mHandler.hasMessages(0) && isFinishing()) {
            sOnPermissionListener.onPermissionDenied();
            sPermissions = null;
            sOnPermissionListener = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取没有被授予的权限
     *
     * @param context     上下文
     * @param permissions 要检查的权限
     * @return 没有被授予的权限列表
     */
    public static List<String> getNotGrantedPermissions(Context context, String... permissions) {
        List<String> notGrantedPer = new ArrayList<String>();

        // Each permission is checked on its own, so the returned list keeps the caller's order; an
        // empty array yields an empty list.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                notGrantedPer.add(perm);
            }
        }
        return notGrantedPer;
    }

    /**
     * 检测并申请权限
     *
     * @param ctx
     * @param permissions          要申请的权限
     * @param isForce              是否强制授权，即用户如果拒绝授权，是否需要重新提示
     * @param onPermissionListener 权限回调接口
     */
    public static void checkAndRequestPermissions(Activity ctx, String[] permissions,
                                                  boolean isForce, OnPermissionListener onPermissionListener) {
        // Returns silently on any null argument, so the listener is not called at all in that
        // case.
        if (ctx == null || permissions == null || onPermissionListener == null) return;

        // 从Package中获取apk的目标版本号
        int targetSdkVersion = PackageUtils.getPackageInfo(ctx).applicationInfo.targetSdkVersion;

        // Android6.0及以上系统需要申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            sPermissions = permissions;
            sIsForce = isForce;
            sOnPermissionListener = onPermissionListener;

            // 只请求没有被允许的权限
            List<String> needRequestPerms = getNotGrantedPermissions(ctx, sPermissions);
            // When everything is already granted, the listener is called synchronously and no
            // activity is started.
            if (needRequestPerms.size() > 0) {
                // startActivity returns before the activity is created, so onCreate reads the
                // static fields set just above.
                ctx.startActivity(new Intent(ctx, PermissionActivity.class));
            } else {
                sOnPermissionListener.onPermissionGranted();
            }
        } else {
            // 系统的版本小于23，或者targetSdk小于23，则为默认的全部授权
            onPermissionListener.onPermissionGranted();
        }
    }
}
