/*
 * Shows a centered dialog-style screen listing two permission entries, system settings and
 * floating window, each drawn granted or not granted from a live check. A fragment opens it for a
 * result through newInstance. getBinding, getPadding and getGravity give the base class its
 * layout, side insets and centering, while initData and initView fill in content and wire the
 * buttons. Tapping an entry opens its settings page, and the done button returns RESULT_OK.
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
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogLiuxingSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder

class LiuXingPermissionListActivity : BaseFakePermissionListActivity<DialogLiuxingSpecialPermissionBinding>() {
    companion object {
        /**
         * Does nothing when fragment is null; otherwise the result arrives in that fragment's
         * onActivityResult under requestCode.
         */
        fun newInstance(fragment: Fragment?, requestCode: Int) {
            fragment?.apply {
                startActivityForResult(Intent(requireContext(), LiuXingPermissionListActivity::class.java),requestCode)
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater): DialogLiuxingSpecialPermissionBinding = DialogLiuxingSpecialPermissionBinding.inflate(inflater)

    /**
     * Only left and right get an inset, both the base_dp_44 dimension rounded to whole pixels; top
     * and bottom stay zero.
     */
    override fun getPadding(): Rect {
        return Rect(resources.getDimensionPixelOffset(R.dimen.base_dp_44),
            0,
            resources.getDimensionPixelOffset(R.dimen.base_dp_44),
            0)
    }

    override fun getGravity(): Int = Gravity.CENTER

    override fun initData() {
        // The optional item row is hidden only when video ringtones are supported; otherwise it
        // keeps its layout visibility.
        if (VideoRingtoneHelper.isSupported(this))
            ViewVisibilityHelper.hide(binding.llOptionalItem)
    }

    override fun initView() {
        binding.btnDone.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.tvSystemSetting.setOnClickListener { jumpToSystemSettingPage() }
        binding.tvFloatWindow.setOnClickListener { jumpToFlowWindowPage() }

        // Runs after the listeners are set, so both entries show the current grant state on first
        // display.
        changeUiState()
    }

    //流星：打开后，去掉背景，按钮不可点
    //未打开：背景shape_corn8_ec0c88，字体：白色
    override fun changeUiState() {
        // Each permission is checked on its own, so the two entries can end up in different
        // states.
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

    /**
     * A disabled view does not fire its click listener, so a granted entry cannot reopen its
     * settings page.
     */
    private fun onState(view: TextView) {
        view.isEnabled = false
        view.background = null
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    private fun offState(view: TextView) {
        // Re-enabling matters when a permission was revoked after an earlier check, so the entry
        // becomes tappable again.
        view.isEnabled = true
        view.setBackgroundResource(R.drawable.shape_corn8_ec0c88)
        view.setTextColor(Color.WHITE)
    }
}
