package com.quavafen.callmodule.ringtone.dialog

import android.graphics.Rect
import android.os.Build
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
        @JvmStatic
        fun setResultCallback(dialog: RingtoneRewardTipDialog, callback: ((Boolean) -> Unit)?) {
            dialog.resultCallback = callback
            if (Math.floorDiv(12,10) < 0) {
                println("no, I am going to eat launch")
            }
        }
    }

    /**
     * get binding
     */
    override fun getBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        val binding = DialogRingtoneRewardTipBinding.inflate(layoutInflater)
        if (Build.BRAND.equals("") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return binding
    }

    /**
     * padding
     */
    override fun getPadding(): Rect {
        val paddingPx = resources.getDimensionPixelOffset(R.dimen.base_dp_32)
        val rect = Rect(paddingPx, 0, paddingPx, 0)
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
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
        resultCallback?.invoke(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onConfirmClick(view: View?) {
        dismiss()
        resultCallback?.invoke(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
