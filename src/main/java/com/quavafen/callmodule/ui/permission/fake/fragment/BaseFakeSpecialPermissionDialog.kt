/*
 * Guides the user to grant two permissions, floating window and system settings, and plays a voice
 * guide before each request. Subclasses draw button state in changeUiState. The jump methods start
 * a request through PermissionManager, with this fragment as the host. When a result comes back
 * through onActivityResult, the dialog reports, refreshes its UI and rechecks. Once both
 * permissions are granted, checkPermission notifies callback and closes the dialog.
 */
package com.quavafen.callmodule.ui.permission.fake.fragment

import android.app.Activity
import android.content.Intent
import callshow.common.base.BaseFragmentDialog
import callshow.common.function.player.XPlayer
import callshow.common.util.AppSwitches
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.ui.permission.OVSpecialPermissionDialog
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import unnamed.ApplicationHolder
import androidx.viewbinding.ViewBinding

abstract class BaseFakeSpecialPermissionDialog<VB : ViewBinding> : BaseFragmentDialog<VB>() {
    /**
     * Set by the caller before the dialog is shown; while null, grant and deny outcomes go
     * nowhere.
     */
    var callback: OVSpecialPermissionDialog.PermissionSettingCallback? = null

    abstract fun changeUiState()

    /**
     * 检查权限开启状态
     */
    protected fun checkPermission() {
        // Both checks must pass; if either permission is still missing, nothing happens and the
        // dialog stays open.
        if (AccessibilityServiceChecker.hasFloatWindowPermission(requireContext()) && AccessibilityPermissionChecker.hasSystemSettingPermission(
                requireContext()
            )
        ) {
            callback?.onAllGranted()
            // This runs from onActivityResult, so the dismiss is allowed to lose state if the host
            // has already saved it.
            dismissAllowingStateLoss()
        }
    }

    /**
     * 跳转到悬浮框权限开启页面
     */
    protected fun jumpToFlowWindowPage() {
        // The flag from AppSwitches picks which guide clip plays; the permission request that
        // follows is the same either way.
        if (AppSwitches.isFlowWindowSupported()) {
            XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_flow_oppo)
        } else {
            XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_flow)
        }
        // These codes match the requestCode 1 branch in onActivityResult.
        PermissionManager.getInstance()
            .requestPermission(this, 1, 1)
    }

    /**
     * 跳转到系统设置页面
     */
    protected fun jumpToSystemSettingPage() {
        XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_system_setting)
        PermissionManager.getInstance()
            .requestPermission(this, 31, 31)
    }

    //若是返回到自己的activity，则会回调onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code is ignored, so nothing is refreshed. For example, a request with
        // code 31 that returns RESULT_OK runs report, then changeUiState, then checkPermission.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                PermissionReporter.report()
                changeUiState()
                checkPermission()
            } else if (requestCode == 31) {
                PermissionReporter.report()
                changeUiState()
                checkPermission()
            }
        }
    }
}
