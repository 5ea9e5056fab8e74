/*
 * Shows a two-button confirmation dialog and reports the choice through an optional Boolean
 * callback, true for confirm and false for cancel. The callback can be set directly or through the
 * static helper, and it must be set before a button is clicked. Each click dismisses the dialog,
 * then invokes the callback, then logs the click with the Sensors Data analytics helper.
 */
package com.quavafen.callmodule.ringtone.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import callshow.common.base.BaseFragmentDialog

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogRingtoneRewardTipBinding

class RingtoneRewardTipDialog : BaseFragmentDialog<ViewBinding>() {

    var resultCallback: ((Boolean) -> Unit)? = null

    companion object {
        /**
         * Lets Java callers set the callback as a static call.
         */
        @JvmStatic
        fun setResultCallback(dialog: RingtoneRewardTipDialog, callback: ((Boolean) -> Unit)?) {
            dialog.resultCallback = callback
        }
    }

    /**
     * get binding
     */
    override fun getBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        val binding = DialogRingtoneRewardTipBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * padding
     */
    override fun getPadding(): Rect {
        val paddingPx = resources.getDimensionPixelOffset(R.dimen.base_dp_32)
        // Only the left and right sides get the 32dp inset, with no vertical padding.
        val rect = Rect(paddingPx, 0, paddingPx, 0)
        return rect
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        (binding as DialogRingtoneRewardTipBinding).run {
            btnConfirm.setRingtoneTipDialog()
            btnConfirm.setOnClickListener { onConfirmClick(it) }
            btnCancel.setOnClickListener { onCancelClick(it) }
        }
    }

    private fun onCancelClick(view: View?) {
        dismiss()
        // With no callback set, the click only dismisses the dialog and logs the click.
        resultCallback?.invoke(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onConfirmClick(view: View?) {
        dismiss()
        resultCallback?.invoke(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
