/*
 * A process-wide singleton around one private preferences file that reads and writes Boolean flags
 * for the permission module.
 */
package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the permission module, kept in their own preferences file.
 */
public class AccessibilityPrefs {

    private static final String PREFS_NAME = "accessibility_prefs";

    /**
     * Volatile so the double-checked lock below hands a fully built instance to other threads.
     */
    private static volatile AccessibilityPrefs instance;

    private final SharedPreferences preferences;

    private AccessibilityPrefs(Context context) {
        // The application context is kept, so the singleton holds no Activity; only the first
        // caller's context is used.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AccessibilityPrefs getInstance(Context context) {
        // Checked outside the lock so most calls skip locking, and again inside it so two threads
        // cannot both create an instance.
        if (instance == null) {
            synchronized (AccessibilityPrefs.class) {
                if (instance == null) {
                    instance = new AccessibilityPrefs(context);
                }
            }
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, but a read right after already sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // defaultValue is returned when the key was never set.
        return preferences.getBoolean(key, defaultValue);
    }
}
