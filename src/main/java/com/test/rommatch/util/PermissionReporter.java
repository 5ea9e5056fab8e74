/*
 * Static entry points that all end in PermissionManager.onResultReceived. The three named variants
 * only call report, so each one re-checks and delivers the states in the same way.
 */
package com.test.rommatch.util;

/**
 * Tells the permission manager that the user came back from a permission page.
 */
public class PermissionReporter {

    public static void report() {
        PermissionManager.getInstance().onResultReceived();
    }

    public static void reportClick() {
        report();
    }

    public static void onPermissionResult() {
        report();
    }

    public static void reportSpecialPermission() {
        report();
    }
}
