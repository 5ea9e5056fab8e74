/*
 * Shows a centered dialog-style page with two accessibility-related rows, each showing either a
 * tappable text entry or an "opened" icon depending on live checks. initView wires the clicks and
 * calls changeUiState once for the starting state, and initData reveals the video ringtone section
 * when supported. Done returns RESULT_OK to the fragment that launched the page through
 * newInstance.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.hide
import callshow.common.function.permission.notification.show
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.AppUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogAixiuSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

/*
 * Desc: 特殊权限开启页面
 */
class AiXiuPermissionListActivity : BaseFakePermissionListActivity<DialogAixiuSpecialPermissionBinding>() {

    companion object {
        /**
         * A null fragment means nothing is launched; otherwise the result reaches that fragment
         * under requestCode.
         */
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.startActivityForResult(
                Intent(fragment.requireContext(), AiXiuPermissionListActivity::class.java),
                requestCode
            )
        }
    }
    /**
     * 特殊权限开启页_设置gravity
     */
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 特殊权限开启页_设置padding
     */
    override fun getPadding(): Rect {
        // Both sides get the same 32dp dimension and top and bottom stay zero, so the centered
        // content keeps side margins.
        return Rect(
            resources.getDimensionPixelOffset(R.dimen.base_dp_32), 0,
            resources.getDimensionPixelOffset(R.dimen.base_dp_32), 0
        )
    }

    /**
     * 特殊权限开启页_初始化视图
     */
    override fun initView() {
        // The title is the app name from AppUtils placed between two decoded strings.
        binding.tvTitle.text = StringDecoder.decode("") + AppUtils.getAppName() + StringDecoder.decode("")
        binding.btnDone.setOnClickListener {
            // The only place this page sets a result.
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.tvOpenSystemSetting.setOnClickListener {
            jumpToSystemSettingPage()
        }
        binding.tvOpenFlowWindow.setOnClickListener {
            jumpToFlowWindowPage()
        }
        // Runs here so the rows match the current status before any tap.
        changeUiState()
    }

    /**
     *更新权限Ui显示状态
     */
    override fun changeUiState() {
        // The system-setting row follows the permission check and the flow-window row follows
        // whether the service is running; each row shows its text or its icon, never both.
        if (AccessibilityPermissionChecker.isPermissionGranted(this)) {
            onState(binding.tvOpenSystemSetting, binding.ivSystemSettingOpened)
        } else {
            offState(binding.tvOpenSystemSetting, binding.ivSystemSettingOpened)
        }
        if (AccessibilityServiceChecker.isServiceRunning(this)) {
            onState(binding.tvOpenFlowWindow, binding.ivFlowWindowOpened)
        } else {
            offState(binding.tvOpenFlowWindow, binding.ivFlowWindowOpened)
        }
    }

    /**
     * 特殊权限开启页_未开启状态
     */
    private fun offState(
        tv: TextView,
        iv: ImageView
    ) {
        // The text stays visible and tappable while the setting is still off.
        tv.show()
        iv.hide()
    }

    /**
     * 特殊权限开启页_已开启状态
     */
    private fun onState(
        tv: TextView,
        iv: ImageView
    ) {
        tv.hide()
        iv.show()
    }

    /**
     * 特殊权限开启页_根据视频铃声状态展示布局
     */
    override fun initData() {
        // Only ever shown, never hidden, so unsupported devices keep the layout's default
        // visibility.
        if (VideoRingtoneHelper.isSupported(this)) {
            binding.llVideoRingtone.show()
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogAixiuSpecialPermissionBinding {
        return DialogAixiuSpecialPermissionBinding.inflate(inflater)
    }
}
