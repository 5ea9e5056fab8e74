/*
 * Holds shared keys of the permission module; the private constructor keeps it from being
 * instantiated.
 */
package com.test.rommatch.entity;

public final class PermissionConstants {

    /** Intent extra: re-check the states when the user comes back from a permission page. */
    public static final String EXTRA_RECHECK_ENABLE = "extra_recheck_enable";

    private PermissionConstants() {
    }
}
