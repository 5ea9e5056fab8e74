/*
 * Shows a floating, dialog-style activity that walks the user through a system-setting permission
 * and a floating-window permission, and closes itself once enough of them are held. Each button
 * plays a guide audio clip through XPlayer, then asks PermissionManager for a permission with
 * request code 1 (floating window) or 31 (system setting). onActivityResult routes those same
 * codes back to report, refresh the buttons and re-check. Every path that sets a result, whether
 * close, back or a passing check, sets RESULT_OK.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.function.player.XPlayer
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.RomUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityAixinPermissionListBinding
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import com.obraren.tool.base.activity.AbstractActivity
import unnamed.ApplicationHolder

class AixinPermissionListActivity : AbstractActivity<ActivityAixinPermissionListBinding>() {

    companion object {

        /**
         * Starting from the fragment sends the result back to that fragment's onActivityResult
         * with requestCode; a null fragment makes the call do nothing.
         */
        fun newInstance(fragment: Fragment?,requestCode: Int) {
            fragment?.startActivityForResult(Intent(fragment.requireContext(), AixinPermissionListActivity::class.java),requestCode)
        }
    }

    override fun getBinding(inflater: LayoutInflater): ActivityAixinPermissionListBinding {
        return ActivityAixinPermissionListBinding.inflate(inflater)
    }

    /**
     * Shapes the window as a centered panel that is full width and as tall as its content, inset
     * 24dp on each side; FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the windows
     * behind it.
     */
    private fun configWindow() {
        window.decorView.setPadding(
            resources.getDimensionPixelOffset(R.dimen.base_dp_24), 0,
            resources.getDimensionPixelOffset(R.dimen.base_dp_24), 0
        )
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    /**
     * Finishes only when the system-setting permission is held. Video-ringtone support alone then
     * suffices; otherwise the floating-window permission is also needed. Example: setting granted,
     * ringtone unsupported, no floating window, so the activity stays open.
     */
    private fun checkPermission() {
        if (AccessibilityPermissionChecker.hasSystemSettingPermission(this)) {
            if (VideoRingtoneHelper.isSupported(this)) {
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
            if (!AccessibilityServiceChecker.hasFloatWindowPermission(this)) {
                return
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * OPPO devices get their own guide clip. Request code 1 must match the branch in
     * onActivityResult. If the application holder is empty, the throw fires before any permission
     * is requested.
     */
    private fun jumpToFlowWindowPage() {
        if (RomUtils.isOppo()) {
            XPlayer.play(ApplicationHolder.getApplication() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")), R.raw.guide_permission_flow_oppo)
        } else {
            XPlayer.play(ApplicationHolder.getApplication() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")), R.raw.guide_permission_flow)
        }
        PermissionManager.getInstance().requestPermission(this, 1, 1)
    }

    /**
     * Request code 31 must match the onActivityResult branch that also refreshes the buttons.
     */
    private fun jumpToSystemSettingPage() {
        XPlayer.play(ApplicationHolder.getApplication() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")), R.raw.guide_permission_system_setting)
        PermissionManager.getInstance().requestPermission(this, 31, 31)
    }

    override fun initData() {
        // This is the same support check that lets checkPermission finish without the
        // floating-window permission.
        if (!VideoRingtoneHelper.isSupported(this)) {
            ViewVisibilityHelper.hide(binding.llVideoRingtone)
        }
    }

    override fun initView() {
        configWindow()
        binding.tvClose.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.tvSystemSetting.setOnClickListener { jumpToSystemSettingPage() }
        binding.tvFlowWindow.setOnClickListener { jumpToFlowWindowPage() }
        // Runs last so that buttons for permissions already held start out disabled.
        changeUiState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns are ignored. Code 1 does not call changeUiState, so the
        // floating-window button only updates on a code 31 return.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    PermissionReporter.report()
                    checkPermission()
                }
                31 -> {
                    PermissionReporter.report()
                    changeUiState()
                    checkPermission()
                }
            }
        }
    }

    /**
     * Disables each button whose permission is held and replaces its text. Nothing re-enables
     * them, so a permission revoked later still shows as done until the view is rebuilt.
     */
    private fun changeUiState() {
        if (AccessibilityPermissionChecker.hasSystemSettingPermission(this)) {
            binding.tvSystemSetting.text = StringDecoder.decode("")
            binding.tvSystemSetting.isEnabled = false
        }
        if (AccessibilityServiceChecker.hasFloatWindowPermission(this)) {
            binding.tvFlowWindow.text = StringDecoder.decode("")
            binding.tvFlowWindow.isEnabled = false
        }
    }

    override fun onBackPressed() {
        // Set before super so the result is in place when the back press finishes the activity.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
