package com.quavafen.callmodule.ui.permission.fake.activity

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment

import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.videoringtone.VideoRingtoneHelper

import com.blankj.utilcode.util.AppUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogXingguangSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

class XingGuangPermissionListActivity : BaseFakePermissionListActivity<DialogXingguangSpecialPermissionBinding>() {
    companion object {
        fun newInstance(
            fragment: Fragment?,
            requestCode: Int
        ) {
            fragment?.startActivityForResult(
                Intent(
                    fragment.requireContext(),
                    XingGuangPermissionListActivity::class.java
                ), requestCode
            )
        }
    }

    override fun initData() {
        if (VideoRingtoneHelper.isSupported(this)) {
            ViewVisibilityHelper.show(binding.llVideoRingtone)
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogXingguangSpecialPermissionBinding {
        return DialogXingguangSpecialPermissionBinding.inflate(inflater)
    }

    override fun getPadding(): Rect {
        return Rect(
            resources.getDimensionPixelOffset(R.dimen.base_dp_35),
            0,
            resources.getDimensionPixelOffset(R.dimen.base_dp_35),
            0
        )
    }

    override fun initView() {
        binding.tvTitle.text = StringDecoder.decode("")+ AppUtils.getAppName()+StringDecoder.decode("")
        binding.btnClose.setOnClickListener { view: View? ->
            setResult(RESULT_OK)
            finish()
        }
        binding.tvSystemSetting.setOnClickListener { view: View? -> jumpToSystemSettingPage() }
        binding.tvFlowWindow.setOnClickListener { view: View? -> jumpToFlowWindowPage() }
        changeUiState()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun changeUiState() {
        if (!AccessibilityPermissionChecker.isGranted(this)) {
            ViewVisibilityHelper.show(binding.tvSystemSetting)
            ViewVisibilityHelper.hide(binding.ivSystemSettingGranted)
        } else {
            ViewVisibilityHelper.hide(binding.tvSystemSetting)
            ViewVisibilityHelper.show(binding.ivSystemSettingGranted)
        }
        if (!AccessibilityServiceChecker.isEnabled(this)) {
            ViewVisibilityHelper.show(binding.tvFlowWindow)
            ViewVisibilityHelper.hide(binding.ivFlowWindowGranted)
        } else {
            ViewVisibilityHelper.hide(binding.tvFlowWindow)
            ViewVisibilityHelper.show(binding.ivFlowWindowGranted)
        }
    }
}
