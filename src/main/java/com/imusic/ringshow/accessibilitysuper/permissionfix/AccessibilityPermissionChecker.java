/*
 * Answers whether the app's permissions are granted. getPermissionState maps a permission id to a
 * check: 1 asks AccessibilityServiceChecker about drawing over other apps, 2 looks for the app in
 * the notification listener list, 31 asks whether the app may write system settings, and any other
 * id reads a flag stored through AccessibilityUtil. The result is always STATE_GRANTED or
 * STATE_DENIED. filterPermissions runs that check over a list and keeps what is still missing. The
 * many boolean methods are aliases of the write-settings check.
 */
package com.imusic.ringshow.accessibilitysuper.permissionfix;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker;
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityUtil;
import com.quavafen.callshow.StringDecoder;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

/**
 * Permission page 31: modifying system settings (the ringtone), and the state of every permission id.
 */
public class AccessibilityPermissionChecker {

    /** State returned for a granted permission. */
    public static final int STATE_GRANTED = 3;

    /** State returned for a permission that is not granted. */
    public static final int STATE_DENIED = 1;

    public static boolean isGranted(Context context) {
        // Before API 23 there is no runtime grant for writing settings, so it counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * This method and the six aliases below all return exactly the write-settings answer of
     * isGranted, whatever their names say.
     */
    public static boolean isSystemSettingGranted(Context context) {
        return isGranted(context);
    }

    public static boolean isFloatingWindowGranted(Context context) {
        return isGranted(context);
    }

    public static boolean hasSystemSettingPermission(Context context) {
        return isGranted(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return isGranted(context);
    }

    public static boolean isAccessibilityGranted(Context context) {
        return isGranted(context);
    }

    public static boolean isSystemSettingEnabled(Context context) {
        return isGranted(context);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isGranted(context);
    }

    /**
     * State of one permission id (callers pass checkType 2); 3 means granted.
     * Ids the system cannot report (3 auto start, 32 lock screen, 100 background jump) use the flag
     * the user confirmed in the fix tool (FixToolActivity sets it under its hidden key).
     */
    public static int getPermissionState(Context context, int permissionId, int checkType) {
        boolean granted;
        switch (permissionId) {
            case 1:
                granted = AccessibilityServiceChecker.isServiceEnabled(context);
                break;
            case 31:
                granted = isGranted(context);
                break;
            case 2:
                // Granted when this app's package is among the enabled notification listener
                // packages.
                granted = NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
                break;
            default:
                // The flag defaults to false, so an id the user never confirmed reads as denied.
                granted = AccessibilityUtil.of(context).getFlag(StringDecoder.decode(""));
                break;
        }
        // Only these two values come out, and 3 is what filterPermissions treats as granted.
        return granted ? STATE_GRANTED : STATE_DENIED;
    }

    public static int checkPermissionStatus(Context context, int permissionId, int checkType) {
        return getPermissionState(context, permissionId, checkType);
    }

    /**
     * The permissions of the list that are still missing.
     */
    public static ArrayList<AutoPermission> filterPermissions(ArrayList<AutoPermission> permissions) {
        // A new list in input order; the input list is not changed, and an empty input gives an
        // empty list.
        ArrayList<AutoPermission> missing = new ArrayList<>();
        // The application context is used, so callers need no context of their own.
        Context context = Utils.getApp();
        for (AutoPermission permission : permissions) {
            // checkType 2 is passed for every entry.
            if (getPermissionState(context, permission.getId(), 2) != STATE_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
