/*
 * Shows a dialog that guides the user to enable an accessibility service and a floating-window
 * permission, and reports the result through PermissionSettingCallback. Each row opens a settings
 * flow through PermissionManager with a request code (1 or 31). onActivityResult matches that
 * code, redraws the rows with changeUiState, and calls checkPermission, which closes the dialog
 * with onAllGranted once both checks pass. When AdUtils auto-jump is on, the dialog opens a flow
 * by itself: at once in initView if neither grant exists, otherwise after a 5-second autoJump
 * timer that a row click (isClick) cancels.
 */
package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import callshow.common.base.BaseFragmentDialog
import callshow.common.function.permission.notification.gone
import callshow.common.function.permission.notification.visible
import callshow.common.function.player.XPlayer
import callshow.common.util.AppSwitches
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogOvSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdUtils
import unnamed.ApplicationHolder
import unnamed.DebugLog

/**
 * source is passed as the last argument of every trackEvent call in the jump methods and
 * onActivityResult.
 */
class OVSpecialPermissionDialog(val source: String = "") : BaseFragmentDialog<DialogOvSpecialPermissionBinding>() {
    /**
     * Lets autoJump schedule its timer at most once per dialog instance. The direct jump in
     * initView leaves it true, so a later autoJump(true) can still run.
     */
    private var isFirst = true
    /**
     * Assigned by show after construction; while it is null, the ?. calls simply skip notifying.
     */
    var callback: PermissionSettingCallback? = null

    /**
     * Written by the row click listeners and read when the autoJump timer fires; once true, the
     * pending automatic jump is dropped.
     */
    @Volatile
    private var isClick = false

    companion object {
        /**
         * Uses commitAllowingStateLoss, so showing does not fail after the host has saved its
         * state; the returned instance is already added.
         */
        fun show(fragmentManager: FragmentManager, source: String, callback: PermissionSettingCallback): OVSpecialPermissionDialog {
            val dialog = OVSpecialPermissionDialog(source)
            dialog.callback = callback
            val transaction = fragmentManager.beginTransaction()
            transaction.add(dialog, StringDecoder.decode(""))
            transaction.commitAllowingStateLoss()
            return dialog
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        DebugLog.trackPageShow(StringDecoder.decode(""))
        //是否已经开启辅助功能和悬浮窗权限
        if (!AccessibilityServiceChecker.isServiceEnabled(requireContext())
            && !AccessibilityPermissionChecker.isFloatingWindowGranted(requireContext())
            && AdUtils.isAutoJumpEnabled()
        ) {
            // Neither grant and auto-jump on: the first flow opens immediately, bypassing the
            // timer, and isFirst stays true for the return trip.
            jumpToFlowWindowPage()
        } else {
            // Tries the delayed jump, which returns immediately when auto-jump is off.
            autoJump()
        }
        changeUiState()
        // The skip path reports onDenied and closes without checking any grant.
        binding.tvFast.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
            callback?.onDenied()
            dismissAllowingStateLoss()
        }
        // Once changeUiState has disabled a granted row, it no longer fires clicks. isClick is set
        // before jumping so the timer does not open a second page over the user's choice.
        binding.clAccessibility.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
            isClick = true
            jumpToFlowWindowPage()
        }
        binding.clFloating.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
            isClick = true
            jumpToSystemSettingPage()
        }
    }

    /**
     * 仅首次调用时生效：等待 5 秒后，若用户未点击，则跳转到尚未授权的权限页
     */
    private fun autoJump(isSettingBack: Boolean = false) {
        if (!AdUtils.isAutoJumpEnabled()) return
        if (!isFirst) return
        isFirst = false
        // Waits off the main thread, then switches to Main before touching the fragment;
        // lifecycleScope cancels the wait if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
                delay(5 * 1000L)
                withContext(Dispatchers.Main) {
                    if (!isClick) {
                        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
                        // With isSettingBack true, both branches open the system setting page
                        // (code 31). With false, a missing accessibility service opens the code-1
                        // flow instead. If both grants exist, nothing happens.
                        if (!AccessibilityServiceChecker.isServiceEnabled(requireContext())) {
                            if (isSettingBack) {
                                jumpToSystemSettingPage()
                            } else {
                                jumpToFlowWindowPage()
                            }
                        } else if (!AccessibilityPermissionChecker.isFloatingWindowGranted(requireContext())) {
                            jumpToSystemSettingPage()
                        }
                    }
                }
        }
    }

    /**
     * A granted row is disabled, dimmed to 0.6 alpha and shows its check icon; an ungranted row is
     * restored to full alpha and enabled, so repeated calls keep the UI in step with the checkers.
     */
    private fun changeUiState() {
        if (AccessibilityPermissionChecker.isFloatingWindowGranted(requireContext())) {
            binding.clFloating.isEnabled = false
            binding.tvFloatingTitle.alpha = 0.6f
            binding.tvFloatingDesc.alpha = 0.6f
            binding.ivFloatingCircle.gone()
            binding.ivFloatingCircleCheck.visible()
        } else {
            binding.clFloating.isEnabled = true
            binding.tvFloatingTitle.alpha = 1f
            binding.tvFloatingDesc.alpha = 1f
            binding.ivFloatingCircle.visible()
            binding.ivFloatingCircleCheck.gone()
        }
        if (AccessibilityServiceChecker.isServiceEnabled(requireContext())) {
            binding.clAccessibility.isEnabled = false
            binding.tvAccessibilityTitle.alpha = 0.6f
            binding.tvAccessibilityDesc.alpha = 0.6f
            binding.ivAccessibilityCircle.gone()
            binding.ivAccessibilityCircleCheck.visible()
        } else {
            binding.clAccessibility.isEnabled = true
            binding.tvAccessibilityTitle.alpha = 1f
            binding.tvAccessibilityDesc.alpha = 1f
            binding.ivAccessibilityCircle.visible()
            binding.ivAccessibilityCircleCheck.gone()
        }
    }


    /**
     * Does nothing unless both grants exist; otherwise the dialog stays open for the other row.
     */
    private fun checkPermission() {
        if (!AccessibilityServiceChecker.isServiceEnabled(requireContext())) return
        if (!AccessibilityPermissionChecker.isFloatingWindowGranted(requireContext())) return
        callback?.onAllGranted()
        dismissAllowingStateLoss()
    }

    /**
     * 跳转前置申请窗
     */
    private fun jumpToFlowWindowPage() {
        DebugLog.trackEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source
        )

        // Only the sound differs by device; both branches then make the same request.
        if (AppSwitches.isOppo()) {
            //oppo 加白页引导
            XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_flow_oppo)
        } else {
            XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_flow)
        }

        // Request code 1 is handled by the first case in onActivityResult.
        PermissionManager.getInstance().requestPermission(this, 1, 1)
    }

    /**
     * 跳转系统设置
     */
    private fun jumpToSystemSettingPage() {
        DebugLog.trackEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source
        )
        XPlayer.play(ApplicationHolder.application, R.raw.guide_permission_system_setting)
        // Request code 31 is handled by the second case in onActivityResult.
        PermissionManager.getInstance().requestPermission(this, 31, 31)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): DialogOvSpecialPermissionBinding {
        // Inflated without the container, so the dialog window supplies the layout parent.
        return DialogOvSpecialPermissionBinding.inflate(inflater)
    }

    override fun notCanceledOnTouchOutside() {
        // Both settings use the same base-class value.
        dialog?.setCancelable(isCanceledOnTouchOutside())
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        // With auto-jump on, the back key is consumed and the dialog stays. With it off, back
        // reports onDenied and dismisses.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //忽略返回键
                if (AdUtils.isAutoJumpEnabled()) return@setOnKeyListener true
                callback?.onDenied()
                dismissAllowingStateLoss()
            }
            // Other keys, and back when auto-jump is off, return false, leaving the event to the
            // dialog's default handling.
            false
        }
    }

    /**
     * onDenied comes from the skip button or the back key; onAllGranted comes only from
     * checkPermission.
     */
    interface PermissionSettingCallback {
        fun onDenied()

        fun onAllGranted()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StringBuilder().append(StringDecoder.decode(""))
            .append(StringDecoder.decode("")).append(requestCode)
            .append(StringDecoder.decode("")).append(resultCode).append(StringDecoder.decode(""))
            .append(data?.extras).toString()

        // Any other result code is ignored, so the rows are not redrawn and no follow-up jump is
        // scheduled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    //悬浮窗回调
                    PermissionReporter.onPermissionResult()
                    if (AccessibilityServiceChecker.isServiceEnabled(activity)) {
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            source
                        )
                    }else{
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            source
                        )
                    }
                    changeUiState()
                    // This has an effect only if isFirst is still true, i.e. initView jumped
                    // directly. Example: neither grant exists and the user returns with
                    // accessibility still off, so after 5 s without a click the system setting
                    // page opens.
                    autoJump(true)
                    // Runs after the timer is scheduled; if both grants now exist the dialog
                    // closes and lifecycleScope drops the timer.
                    checkPermission()
                }
                // Unlike case 1, this case schedules no further automatic jump.
                31 -> {
                    //系统设置回调
                    PermissionReporter.onPermissionResult()
                    if (AccessibilityPermissionChecker.isFloatingWindowGranted(activity)) {
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            source
                        )
                    } else {
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            source
                        )
                    }
                    changeUiState()
                    checkPermission()
                }
            }
        }
    }

    override fun initData() {
    }
}
