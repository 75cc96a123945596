/*
 * Holds Android runtime permission strings, grouped the way the platform groups dangerous
 * permissions, for passing to PermissionActivity.checkAndRequestPermissions. Each nested interface
 * holds only String constants, which are implicitly public, static and final, so callers reference
 * them as PermissionGroup.CameraGroup.CAMERA without any instance. The values must match the
 * platform names exactly, because ContextCompat.checkSelfPermission and the request compare them
 * as plain strings.
 */
package com.zenvoza.usdk.permission;

/**
 * 定义权限组
 *
 */
public class PermissionGroup {
    /**
     * 日历权限组
     */
    public interface CalendarGroup {
        String READ_CALENDAR = "android.permission.READ_CALENDAR";
        String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    }

    /**
     * 拍照权限组
     */
    public interface CameraGroup {
        String CAMERA = "android.permission.CAMERA";
    }

    /**
     * 通讯录权限组
     */
    public interface ContactsGroup {
        String READ_CONTACTS = "android.permission.READ_CONTACTS";
        String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
        String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    }

    /**
     * 定位权限组
     */
    public interface LocationGroup {
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    }

    /**
     * 麦克风权限组
     */
    public interface MicroPhoneGroup {
        String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    }

    /**
     * 电话权限组
     */
    public interface PhoneGroup {
        /**
         * The explicit public static final modifiers are redundant in an interface and mean the
         * same as the bare declarations in the other groups.
         */
        public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
        public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
        /**
         * Unlike the rest, this permission name carries the com.android.voicemail prefix, which is
         * its platform name.
         */
        public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
        public static final String USE_SIP = "android.permission.USE_SIP";
        public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    }

    /**
     * 传感器权限组
     */
    public interface SensorsGroup {
        String BODY_SENSORS = "android.permission.BODY_SENSORS";
    }

    /**
     * 短信权限组
     */
    public interface SMSGroup {
        String SEND_SMS = "android.permission.SEND_SMS";
        String READ_SMS = "android.permission.READ_SMS";
        String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
        String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
        String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    }

    /**
     * 存储权限组
     */
    public interface StorageGroup {
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
