/*
 * A thin wrapper that stores and reads Boolean flags in AccessibilityPrefs.
 */
package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;

/**
 * Records what the user confirmed for permissions the system cannot report (auto start, lock screen…).
 */
public class AccessibilityUtil {

    private final Context context;

    private AccessibilityUtil(Context context) {
        this.context = context;
    }

    public static AccessibilityUtil of(Context context) {
        // A new wrapper on each call costs little, because the flags live in the
        // AccessibilityPrefs singleton.
        return new AccessibilityUtil(context);
    }

    public void setFlag(String key, boolean value) {
        AccessibilityPrefs.getInstance(context).putBoolean(key, value);
    }

    public boolean getFlag(String key) {
        // A flag that was never set reads as false.
        return AccessibilityPrefs.getInstance(context).getBoolean(key, false);
    }
}
