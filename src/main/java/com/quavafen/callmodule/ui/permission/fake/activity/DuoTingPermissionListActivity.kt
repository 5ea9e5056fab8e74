package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.videoringtone.VideoRingtoneHelper

import com.blankj.utilcode.util.AppUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogDuotingSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

/***权限弹窗***/
class DuoTingPermissionListActivity : BaseFakePermissionListActivity<ViewBinding>() {

    companion object {
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.let {
                val intent = Intent(it.requireContext(), DuoTingPermissionListActivity::class.java)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun offState(view: TextView) {
        view.isEnabled = true
        view.setBackgroundResource(R.drawable.shape_corn79_ffd003)
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    private fun onState(view: TextView) {
        view.isEnabled = false
        view.background = null
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    override fun changeUiState() {
        if (AccessibilityPermissionChecker.isAccessibilityGranted(this)) {
            val settingButton = (binding as DialogDuotingSpecialPermissionBinding).settingButton
            onState(settingButton)
        } else {
            val settingButton = (binding as DialogDuotingSpecialPermissionBinding).settingButton
            offState(settingButton)
        }

        if (AccessibilityServiceChecker.isServiceEnabled(this)) {
            val flowWindowButton = (binding as DialogDuotingSpecialPermissionBinding).flowWindowButton
            onState(flowWindowButton)
        } else {
            val flowWindowButton = (binding as DialogDuotingSpecialPermissionBinding).flowWindowButton
            offState(flowWindowButton)
        }
    }

    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return inflateBinding(inflater)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getPadding(): Rect {
        val padH = resources.getDimensionPixelOffset(R.dimen.base_dp_44)
        return Rect(
            padH,
            0,
            padH,
            0
        )
    }

    override fun initData() {
        if (VideoRingtoneHelper.isSupported(this)) {
            val ringtoneLayout = (binding as DialogDuotingSpecialPermissionBinding).ringtoneLayout
            ViewVisibilityHelper.hideView(ringtoneLayout)
        }
    }

    override fun initView() {
        val titleText = (binding as DialogDuotingSpecialPermissionBinding).titleText
        titleText.text =
            StringDecoder.decode(
                "") + AppUtils.getAppName() + StringDecoder.decode(
                ""
            )

        val closeButton = (binding as DialogDuotingSpecialPermissionBinding).closeButton
        closeButton.setOnClickListener {
            setResult(Activity.RESULT_OK);
            finish()

            SensorsDataAutoTrackHelper.trackViewOnClick(it);

        }

        val settingButton = (binding as DialogDuotingSpecialPermissionBinding).settingButton
        settingButton.setOnClickListener {
            jumpToSystemSettingPage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);

        }

        val flowWindowButton = (binding as DialogDuotingSpecialPermissionBinding).flowWindowButton
        flowWindowButton.setOnClickListener {
            jumpToFlowWindowPage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);

        }
        changeUiState()
    }

    protected fun inflateBinding(inflater: LayoutInflater): DialogDuotingSpecialPermissionBinding {
        return DialogDuotingSpecialPermissionBinding.inflate(inflater)
    }
}
