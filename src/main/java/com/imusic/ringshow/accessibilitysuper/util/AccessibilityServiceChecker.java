/*
 * Reports whether the app may draw over other apps; every public method returns the same answer.
 */
package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Permission page 1: drawing over other apps (the floating call window).
 */
public class AccessibilityServiceChecker {

    public static boolean isServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // From API 23 this is a user grant; earlier versions report true above.
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return isServiceEnabled(context);
    }

    public static boolean isServiceRunning(Context context) {
        return isServiceEnabled(context);
    }

    public static boolean isFloatWindowEnabled(Context context) {
        return isServiceEnabled(context);
    }

    public static boolean isEnabled(Context context) {
        return isServiceEnabled(context);
    }
}
