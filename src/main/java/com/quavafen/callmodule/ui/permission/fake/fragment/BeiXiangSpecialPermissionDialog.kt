/*
 * Shows a concrete permission-guide dialog with a deny button and one button for each permission.
 * show builds the dialog, attaches the callback and adds the dialog through a fragment
 * transaction. initView connects the buttons to the base class's jump methods and draws the
 * starting state. After each successful result, the base class calls changeUiState, which redraws
 * the buttons and disables each one whose permission is already granted.
 */
package com.quavafen.callmodule.ui.permission.fake.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogBeixiangSpecialPermissionBinding
import com.quavafen.callmodule.ui.permission.OVSpecialPermissionDialog
import com.quavafen.callshow.StringDecoder

class BeiXiangSpecialPermissionDialog : BaseFakeSpecialPermissionDialog<DialogBeixiangSpecialPermissionBinding>() {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            callback: OVSpecialPermissionDialog.PermissionSettingCallback
        ): BeiXiangSpecialPermissionDialog {
            val dialog = BeiXiangSpecialPermissionDialog()
            // The callback is attached before the transaction, so it is in place before the
            // dialog's views or results can use it.
            dialog.callback = callback
            val transaction = fragmentManager.beginTransaction()
            transaction.add(dialog, StringDecoder.decode(""))
            // Committing while allowing state loss keeps show from failing after the
            // FragmentManager has saved its state. The dialog is returned straight away, before
            // the asynchronous commit has attached it.
            transaction.commitAllowingStateLoss()
            return dialog
        }
    }

    /**
     * This is the style for a permission that is still missing: the button is clickable, with a
     * filled background and white text.
     */
    private fun offState(view: TextView){
        view.setEnabled(true)
        view.setBackgroundResource(R.drawable.shape_corn2_010101)
        view.setTextColor(Color.WHITE)
    }

    /**
     * This is the style for a granted permission: the button is disabled so the permission cannot
     * be requested again, and its background is removed.
     */
    private fun onState(view: TextView){
        view.setEnabled(false)
        view.setBackground(null)
        view.setTextColor(Color.parseColor(StringDecoder.decode("")))
    }

    /**
     * Each button is set from its own check, so one button can show as granted while the other is
     * still clickable.
     */
    override fun changeUiState() {
        if (AccessibilityPermissionChecker.hasSystemSettingPermission(requireContext())) {
            onState(binding.btnSystemSetting)
        } else {
            offState(binding.btnSystemSetting)
        }

        if (AccessibilityServiceChecker.hasFloatWindowPermission(requireContext())) {
            onState(binding.btnFlowWindow)
        } else {
            offState(binding.btnFlowWindow)
        }
    }

    override fun getPadding(): Rect {
        // Only the horizontal inset is set, with the same dimension on left and right; the top and
        // bottom stay at 0.
        val padding = resources.getDimensionPixelOffset(R.dimen.base_dp_34)
        return Rect(padding, 0, padding, 0)
    }

    override fun getBinding(inflater: LayoutInflater, parent: ViewGroup?): DialogBeixiangSpecialPermissionBinding {
        return DialogBeixiangSpecialPermissionBinding.inflate(inflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.btnDeny.setOnClickListener {
            // Deny tells the callback first and then closes the dialog without checking any
            // permission.
            callback?.onDenied()
            dismiss()
        }
        binding.btnSystemSetting.setOnClickListener {
            jumpToSystemSettingPage()
        }
        binding.btnFlowWindow.setOnClickListener {
            jumpToFlowWindowPage()
        }
        // Draws the first state, so permissions granted before the dialog opened already show as
        // disabled buttons.
        changeUiState()
    }

    override fun initData() {
    }

}
