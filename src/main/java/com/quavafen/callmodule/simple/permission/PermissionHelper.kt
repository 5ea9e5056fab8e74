/*
 * Shared state for one permission request at a time: a new request overwrites the denied list and
 * callback left by the previous one, and they stay until replaced.
 */
package com.quavafen.callmodule.simple.permission

/**
 * What [PermissionAskDialog] asks for: the permissions still denied and the callback of the page that
 * opened it. Filled through [PermissionRequestHelper].
 */
object PermissionHelper {

    internal val requestPermissions = mutableListOf<String>()
    internal var deniedPermissions: List<String> = emptyList()
    internal var callback: PermissionRequestHelper.Callback? = null

    fun permissions(): List<String> = deniedPermissions

    fun currentCallback(): Callback? = callback

    interface Callback {
        fun granted()
        fun denied()
        fun forceDenied()
    }
}
