/*
 * Setter and getter layer over PermissionHelper's fields; getPermissions returns the stored list
 * itself, so callers add to it or clear it directly.
 */
package com.quavafen.callmodule.simple.permission

/**
 * A page's side of a permission request: the permissions it needs, the denied ones and its callback.
 * Everything is kept in [PermissionHelper], which [PermissionAskDialog] reads.
 */
object PermissionRequestHelper {

    fun getPermissions(): MutableList<String> = PermissionHelper.requestPermissions

    fun setDeniedPermissions(permissions: MutableList<String>) {
        PermissionHelper.deniedPermissions = permissions
    }

    fun setCallback(callback: Callback?) {
        PermissionHelper.callback = callback
    }

    fun getCallback(): Callback? = PermissionHelper.callback

    interface Callback : PermissionHelper.Callback
}
