/*
 * Starts PermissionActivity the way the app does, through checkAndRequestPermissions from a
 * separate caller activity. Results are sent back through the platform's dispatch path, and the
 * test watches the listener, toasts, finishing and later requests. A request asks only for
 * permissions not yet held. A forced request whose denied permissions may still be asked again
 * asks once more after three seconds. Otherwise a denial, an empty result or leaving the activity
 * reports denied. The events string and the controller field hold state from the most recent
 * request.
 */
package com.zenvoza.usdk.permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 运行时权限：只申请缺少的，授予 / 拒绝 / 强制重新申请。
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String CAMERA = PermissionGroup.CameraGroup.CAMERA;
    private static final String AUDIO = PermissionGroup.MicroPhoneGroup.RECORD_AUDIO;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls are appended in order, so a test compares one string, such as
     * "denied;denied;".
     */
    private final StringBuilder events = new StringBuilder();
    private final OnPermissionListener listener = new OnPermissionListener() {
        @Override
        public void onPermissionGranted() {
            events.append("granted;");
        }

        @Override
        public void onPermissionDenied() {
            events.append("denied;");
        }
    };

    /**
     * Holds the controller of the latest request so a test can destroy that activity.
     */
    private ActivityController<PermissionActivity> controller;

    /** 发起申请并启动 PermissionActivity */
    private PermissionActivity request(boolean isForce, String... permissions) {
        // Each request has its own caller, and the intent it started builds a new
        // PermissionActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.checkAndRequestPermissions(caller, permissions, isForce, listener);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        return controller.get();
    }

    /** 被拒绝后系统是否还会再弹出申请（未选“不再询问”） */
    private void canAskAgain(String permission) {
        // Makes shouldShowRequestPermissionRationale return true. For a forced request this
        // decides between asking again and reporting denied at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    /**
     * 按平台的方式送回申请结果（经 dispatchActivityResult，平台借此结束本次申请），
     * 直接调 onRequestPermissionsResult 时平台会拒绝下一次申请
     */
    private static void answer(PermissionActivity activity, String[] permissions, int... results) {
        // The extra names and the who string are those of the platform's own requestPermissions
        // result, so the platform treats the request as finished.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult(
                "@android:requestPermissions:", 0x10, Activity.RESULT_OK, data);
    }

    private static String[] asked(PermissionActivity activity) {
        // The permissions passed to the most recent requestPermissions call.
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void asksOnlyForMissingAndReportsGranted() {
        // AUDIO is already held, so only CAMERA is asked for.
        shadowOf(app).grantPermissions(AUDIO);
        PermissionActivity activity = request(false, CAMERA, AUDIO);
        assertArrayEquals(new String[]{CAMERA}, asked(activity));

        answer(activity, new String[]{CAMERA}, GRANTED);

        assertEquals("granted;", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allGrantedReportsGrantedWithoutActivity() {
        shadowOf(app).grantPermissions(CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // When every permission is held, the listener reports granted right away and no activity
        // is started.
        PermissionActivity.checkAndRequestPermissions(caller, new String[]{CAMERA}, false, listener);

        assertEquals("granted;", events.toString());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void deniedShowsToastAndReportsDenied() {
        PermissionActivity activity = request(false, CAMERA);

        answer(activity, new String[]{CAMERA}, DENIED);

        assertEquals("应用缺少必要的权限", ShadowToast.getTextOfLatestToast());
        assertEquals("denied;", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedAsksAgainAfterThreeSecondsUntilGranted() {
        canAskAgain(AUDIO);
        PermissionActivity activity = request(true, CAMERA, AUDIO);
        // CAMERA is granted and AUDIO is denied but may still be asked. Granting CAMERA afterwards
        // makes the next check see it as held.
        answer(activity, new String[]{CAMERA, AUDIO}, GRANTED, DENIED);
        shadowOf(app).grantPermissions(CAMERA);

        assertEquals("应用缺少必要的权限，需要您再次授权", ShadowToast.getTextOfLatestToast());
        // At 2999 ms no new request has been made, so the last one still lists both permissions.
        // After the full three seconds only AUDIO, the one still missing, is asked, and the
        // listener has not been called.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(2, asked(activity).length);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new String[]{AUDIO}, asked(activity));
        assertEquals("", events.toString());
        assertFalse(activity.isFinishing());

        answer(activity, new String[]{AUDIO}, GRANTED);
        assertEquals("granted;", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interruptedOrNeverAskAgainOrLeavingReportsDenied() {
        PermissionActivity activity = request(false, CAMERA);
        // An empty result, as when the request is interrupted, reports denied.
        answer(activity, new String[0]);
        assertEquals("denied;", events.toString());
        assertTrue(activity.isFinishing());

        // A forced request whose permission may not be asked again reports denied at once instead
        // of asking again.
        activity = request(true, CAMERA);
        answer(activity, new String[]{CAMERA}, DENIED);
        assertEquals("denied;denied;", events.toString());
        assertTrue(activity.isFinishing());

        canAskAgain(CAMERA);
        activity = request(true, CAMERA);
        answer(activity, new String[]{CAMERA}, DENIED);
        // Here a retry would be due, but Back and destroy report denied first. Idling past three
        // seconds afterwards runs whatever was still pending after destroy.
        activity.onBackPressed();
        controller.destroy();
        assertEquals("denied;denied;denied;", events.toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
