/*
 * Shows a bottom-anchored page with two accessibility-related rows whose buttons change look and
 * enabled state from live checks, plus a Done button. initView wires the clicks and calls
 * changeUiState once, initData reveals the video ringtone section when supported, and Done returns
 * RESULT_OK to the fragment that started the page via newInstance.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.show
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogAixuanSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

/*
 * Desc: 权限开启页面
 */
class AiXuanPermissionListActivity : BaseFakePermissionListActivity<DialogAixuanSpecialPermissionBinding>() {

    companion object {
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            // A null fragment means nothing is launched.
            fragment?.startActivityForResult(
                Intent(fragment.requireContext(), AiXuanPermissionListActivity::class.java),
                requestCode
            )
        }
    }

    /**
     * Bottom gravity, with no padding override, unlike the centered page that insets 32dp on each
     * side.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * 特殊权限开启页_初始化视图
     */
    override fun initView() {
        binding.btnDone.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.tvOpenSystemSetting.setOnClickListener {
            jumpToSystemSettingPage()
        }
        binding.tvOpenFlowWindow.setOnClickListener {
            jumpToFlowWindowPage()
        }
        changeUiState()
    }

    /**
     *更新权限Ui显示状态
     */
    override fun changeUiState() {
        // The granted permission drives the system-setting row and the running service drives the
        // flow-window row, both through one button each.
        if (AccessibilityPermissionChecker.isPermissionGranted(this)) {
            onState(binding.tvOpenSystemSetting)
        } else {
            offState(binding.tvOpenSystemSetting)
        }
        if (AccessibilityServiceChecker.isServiceRunning(this)) {
            onState(binding.tvOpenFlowWindow)
        } else {
            offState(binding.tvOpenFlowWindow)
        }
    }

    /**
     * 特殊权限开启页_未开启背景
     */
    private fun offState(
        view: TextView
    ) {
        // Re-enables the button, because onState disables it and a later refresh may find the
        // setting off again.
        view.isEnabled = true
        view.setBackgroundResource(R.drawable.bg_aixuan_permission_btn)
        view.setTextColor(Color.WHITE)
    }

    /**
     * 特殊权限开启页_已开启背景
     */
    private fun onState(
        view: TextView
    ) {
        // A disabled view no longer fires its click listener, so a finished row cannot be tapped;
        // the cleared background and decoded color mark it as done.
        view.isEnabled = false
        view.background = null
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    /**
     * 特殊权限开启页_根据视频铃声状态展示布局
     */
    override fun initData() {
        // Shown only when supported and never hidden afterwards.
        if (VideoRingtoneHelper.isSupported(this)) {
            binding.llVideoRingtone.show()
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogAixuanSpecialPermissionBinding {
        return DialogAixuanSpecialPermissionBinding.inflate(inflater)
    }
}
