/*
 * Callback contract for the outcome of a runtime permission request.
 */
package com.zenvoza.usdk.permission;

public interface OnPermissionListener {
    void onPermissionGranted(); //获得权限回调

    void onPermissionDenied(); //拒绝权限回调
}
