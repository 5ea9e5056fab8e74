/*
 * Shows a fragment dialog built from a view binding, whose only behavior is closing when btnClose
 * is tapped. newInstance creates it and shows it on the given FragmentManager under a decoded tag;
 * because it returns nothing, callers cannot keep a reference to the dialog.
 */
package com.quavafen.callmodule.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import callshow.common.base.BaseFragmentDialog

import com.quavafen.callmodule.databinding.DialogRuyiSettingSuccessBinding
import com.quavafen.callshow.StringDecoder

class RuyiSettingSuccessDialog : BaseFragmentDialog<DialogRuyiSettingSuccessBinding>() {

    companion object {
        fun newInstance(manager: FragmentManager) {
            RuyiSettingSuccessDialog().show(manager, StringDecoder.decode(""))
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): DialogRuyiSettingSuccessBinding {
        return DialogRuyiSettingSuccessBinding.inflate(inflater)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }
}
