package com.quavafen.callmodule.ui.permission.fake.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import callshow.common.base.BaseFragmentDialog
import callshow.common.function.player.XPlayer
import callshow.common.util.AppSwitches

import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogAixuanSpecialPermissionBinding
import com.quavafen.callmodule.ui.permission.OVSpecialPermissionDialog
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionReporter
import com.test.rommatch.util.PermissionManager

import unnamed.ApplicationHolder

class AiXuanSpecialPermissionDialog : BaseFragmentDialog<DialogAixuanSpecialPermissionBinding>() {
    var callback: OVSpecialPermissionDialog.PermissionSettingCallback? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            callback: OVSpecialPermissionDialog.PermissionSettingCallback
        ): AiXuanSpecialPermissionDialog {
            val dialog = AiXuanSpecialPermissionDialog()
            dialog.callback = callback
            fragmentManager.beginTransaction().apply {
                add(dialog, StringDecoder.decode(""))
                commitAllowingStateLoss()
            }
            return dialog
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getBinding(
        inflate: LayoutInflater,
        container: ViewGroup?
    ): DialogAixuanSpecialPermissionBinding {
        return DialogAixuanSpecialPermissionBinding.inflate(inflate)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.btnClose.setOnClickListener { view: View? -> callback?.onDenied(); dismiss() }
        binding.tvSystemSetting.setOnClickListener { view: View? -> jumpToSystemSettingPage() }
        binding.tvFlowWindow.setOnClickListener { view: View? -> jumpToFlowWindowPage() }
        changeUiState()
    }

    private fun changeUiState() {
        if (AccessibilityPermissionChecker.isGranted(requireContext())) {
            onState(binding.tvSystemSetting)
        } else {
            offState(binding.tvSystemSetting)
        }
        if (AccessibilityServiceChecker.isEnabled(requireContext())) {
            onState(binding.tvFlowWindow)
        } else {
            offState(binding.tvFlowWindow)
        }
    }

    private fun checkPermission() {
        if (AccessibilityServiceChecker.isEnabled(requireContext()) && AccessibilityPermissionChecker.isGranted(
                requireContext()
            )
        ) {
            callback?.onAllGranted()
            dismissAllowingStateLoss()
        }
    }

    /**
     * 跳转悬浮窗权限设置页
     */
    private fun jumpToFlowWindowPage() {
        if (AppSwitches.isSpecialRom()) {
            XPlayer.playRaw(
                ApplicationHolder.get()!!,
                R.raw.guide_permission_flow_oppo
            )
        } else {
            XPlayer.playRaw(
                ApplicationHolder.get()!!,
                R.raw.guide_permission_flow
            )
        }
        PermissionManager.getInstance().startPermissionPage(this, 1, 1)
    }

    /**
     * 跳转系统权限设置页
     */
    private fun jumpToSystemSettingPage() {
        XPlayer.playRaw(
            ApplicationHolder.get()!!,
            R.raw.guide_permission_system_setting
        )
        PermissionManager.getInstance().startPermissionPage(this, 31, 31)
    }

    private fun offState(view: TextView) {
        view.isEnabled = true
        view.setBackgroundResource(R.drawable.bg_aixuan_permission_btn)
        view.setTextColor(Color.WHITE)
    }

    private fun onState(view: TextView) {
        view.isEnabled = false
        view.background = null
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // 从悬浮窗权限页返回
                    PermissionReporter.report()
                    changeUiState()
                    checkPermission()
                }

                31 -> {
                    // 从系统权限设置页返回
                    PermissionReporter.report()
                    changeUiState()
                    checkPermission()
                }

                else -> {
                }
            }
        }
    }
}
