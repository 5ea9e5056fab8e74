/*
 * Shows a centered permission list whose title carries the app name and whose two rows each swap
 * an action button for an image according to accessibility checks. The base class calls the
 * overridden hooks to inflate, place and fill the layout, and changeUiState picks which member of
 * each pair is visible. Only the confirm button returns RESULT_OK to the caller.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.AppUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogWeilanSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

class WeiLanPermissionListActivity: BaseFakePermissionListActivity<DialogWeilanSpecialPermissionBinding>() {
    companion object {
        /**
         * A null fragment starts nothing; otherwise the outcome reaches that fragment's
         * onActivityResult under requestCode.
         */
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.let {
                it.startActivityForResult(Intent(it.requireContext(), WeiLanPermissionListActivity::class.java), requestCode)
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogWeilanSpecialPermissionBinding {
        return DialogWeilanSpecialPermissionBinding.inflate(inflater)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Equal left and right insets come from one dimension resource in whole pixels; there is no
     * vertical inset.
     */
    override fun getPadding(): Rect {
        val paddingRes = R.dimen.base_dp_40
        return Rect(resources.getDimensionPixelOffset(paddingRes), 0, resources.getDimensionPixelOffset(paddingRes), 0)
    }

    override fun initData() {
        if (VideoRingtoneHelper.isSupported(this)) {
            ViewVisibilityHelper.show(binding.ringtoneContainer)
        }
    }

    override fun initView() {
        // Joins the decoded prefix, the app name and the decoded suffix in that order.
        binding.titleText.text = StringDecoder.decode("") + AppUtils.getAppName() + StringDecoder.decode("")
        binding.confirmButton.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        binding.settingButton.setOnClickListener {
            jumpToSystemSettingPage()
        }

        binding.flowWindowButton.setOnClickListener {
            jumpToFlowWindowPage()
        }
        // Applied once after the listeners are set so each row starts with the right view visible.
        changeUiState()
    }

    /**
     * Exactly one view of each button and image pair is visible: the button while its check fails,
     * so the user can act, and the image once it passes.
     */
    override fun changeUiState() {
        if (!AccessibilityPermissionChecker.isPermissionGranted(this)) {
           ViewVisibilityHelper.show(binding.settingButton)
            ViewVisibilityHelper.hide(binding.settingImage)
        } else {
            ViewVisibilityHelper.hide(binding.settingButton)
            ViewVisibilityHelper.show(binding.settingImage)
        }

        // The floating-window row is keyed to the service check, unlike the permission check that
        // drives the setting row.
        if (!AccessibilityServiceChecker.isServiceEnabled(this)) {
            ViewVisibilityHelper.show(binding.flowWindowButton)
            ViewVisibilityHelper.hide(binding.flowWindowImage)
        } else {
            ViewVisibilityHelper.hide(binding.flowWindowButton)
            ViewVisibilityHelper.show(binding.flowWindowImage)
        }
    }

}
