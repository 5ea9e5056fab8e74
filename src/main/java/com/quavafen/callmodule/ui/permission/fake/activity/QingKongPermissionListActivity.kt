/*
 * Shows a centered dialog-style screen listing two permission entries, system settings and
 * floating window, each styled as granted or not granted from a live check. A fragment opens it
 * for a result through newInstance. The overrides supply the base class with a layout, side insets
 * and centering, and initView builds a title around the app name before wiring the buttons.
 * Tapping an entry opens its settings page, and the done button returns RESULT_OK.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.AppUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogQingkongSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

class QingKongPermissionListActivity : BaseFakePermissionListActivity<DialogQingkongSpecialPermissionBinding>() {
    companion object {
        /**
         * When fragment is null nothing starts; otherwise the result reaches that fragment's
         * onActivityResult with requestCode.
         */
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.apply {
                startActivityForResult(Intent(requireContext(), QingKongPermissionListActivity::class.java),requestCode)
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogQingkongSpecialPermissionBinding = DialogQingkongSpecialPermissionBinding.inflate(inflater)

    /**
     * Left and right use the same base_dp_35 inset in whole pixels, with no top or bottom padding.
     */
    override fun getPadding(): Rect {
        return Rect(resources.getDimensionPixelOffset(R.dimen.base_dp_35),
            0,
            resources.getDimensionPixelOffset(R.dimen.base_dp_35),
            0)
    }

    override fun getGravity(): Int = Gravity.CENTER

    override fun initData() {
        // The optional item row is hidden when video ringtones are supported and left as laid out
        // otherwise.
        if (VideoRingtoneHelper.isSupported(this))
            ViewVisibilityHelper.hide(binding.llOptionalItem)
    }

    override fun initView() {
        // The title is the app name from AppUtils placed between two decoded pieces of text, in
        // that order.
        binding.tvTitle.text = buildString {
            append(StringDecoder.decode(""))
            append(AppUtils.getAppName())
            append(StringDecoder.decode(""))
        }

        binding.btnDone.setOnClickListener {
            // RESULT_OK tells the launching fragment that the user confirmed the list before the
            // screen closed.
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.tvSystemSetting.setOnClickListener { jumpToSystemSettingPage() }
        binding.tvFloatWindow.setOnClickListener { jumpToFlowWindowPage() }
        // Called last so both entries reflect the current grant state as soon as the screen is
        // shown.
        changeUiState()
    }

    override fun changeUiState() {
        // The two checks are independent, so one entry may look granted while the other does not.
        if (AccessibilityPermissionChecker.isSystemSettingEnabled(this)) {
            onState(binding.tvSystemSetting)
        } else {
            offState(binding.tvSystemSetting)
        }

        if (AccessibilityServiceChecker.isFloatWindowEnabled(this)) {
            onState(binding.tvFloatWindow)
        } else {
            offState(binding.tvFloatWindow)
        }
    }

    private fun onState(view: TextView) {
        // A disabled view ignores taps, so a granted entry cannot reopen its settings page.
        view.isEnabled = false
        view.background = null
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    private fun offState(view: TextView) {
        // Re-enabling lets an entry whose permission was revoked since an earlier check become
        // tappable again.
        view.isEnabled = true
        view.setBackgroundResource(R.drawable.bg_qingkong_permission_btn)
        view.setTextColor(Color.WHITE)
    }
}
