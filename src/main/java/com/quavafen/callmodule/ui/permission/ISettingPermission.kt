/*
 * Each implementation checks and requests permissions for an activity and reports a Boolean
 * outcome through block.
 */
package com.quavafen.callmodule.ui.permission

import androidx.fragment.app.FragmentActivity

/**
 * A phone maker's way of asking the permissions that setting a call show needs.
 */
interface ISettingPermission {
    fun checkAndRequestPermission(activity: FragmentActivity, block: (Boolean) -> Unit)
}
