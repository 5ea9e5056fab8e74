/*
 * Shows a centered permission list that reflects two accessibility checks and lets the user open
 * the matching setup pages. The base class calls the overridden hooks to inflate, place and fill
 * the layout, and changeUiState restyles both buttons from the current checks. Only the confirm
 * button returns RESULT_OK to the caller.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogSijiSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

class SiJiPermissionListActivity: BaseFakePermissionListActivity<DialogSijiSpecialPermissionBinding>() {
    companion object {
        /**
         * A null fragment starts nothing; otherwise the result reaches that fragment's
         * onActivityResult under requestCode, as RESULT_CANCELED unless confirm was pressed.
         */
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.let {
                it.startActivityForResult(Intent(it.requireContext(), SiJiPermissionListActivity::class.java), requestCode)
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogSijiSpecialPermissionBinding {
        return DialogSijiSpecialPermissionBinding.inflate(inflater)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Left and right insets share one dimension resource converted to whole pixels; top and bottom
     * stay zero.
     */
    override fun getPadding(): Rect {
        val paddingRes = R.dimen.base_dp_34
        return Rect(resources.getDimensionPixelOffset(paddingRes), 0, resources.getDimensionPixelOffset(paddingRes), 0)
    }

    /**
     * The ringtone row is only ever shown here; when video ringtones are unsupported its layout
     * visibility is left as is.
     */
    override fun initData() {
        if (VideoRingtoneHelper.isSupported(this)) {
            ViewVisibilityHelper.show(binding.ringtoneContainer)
        }
    }

    override fun initView() {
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
        // Run once after the listeners are wired so both buttons start out matching the current
        // checks.
        changeUiState()
    }

    // 无权限：按钮可点击，带背景；有权限：按钮不可点击，背景为空
    override fun changeUiState() {
        if (AccessibilityPermissionChecker.isPermissionGranted(this)) {
            binding.settingButton.onState()
        } else {
            binding.settingButton.offState()
        }

        // The floating-window button follows the service check, not the permission check used for
        // the setting button.
        if (AccessibilityServiceChecker.isServiceEnabled(this)) {
            binding.flowWindowButton.onState()
        } else {
            binding.flowWindowButton.offState()
        }
    }


    /**
     * Disabling the view stops its click listener, so a row whose check already passes cannot be
     * tapped again.
     */
    private fun TextView.onState() {
        isEnabled = false
        background = null
        setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    private fun TextView.offState() {
        isEnabled = true
        setBackgroundResource(R.drawable.shape_corn25_008cff)
        setTextColor(Color.WHITE)
    }


}
