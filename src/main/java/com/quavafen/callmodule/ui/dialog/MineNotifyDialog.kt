/*
 * A wrap-content prompt with two buttons. Cancel only closes it, while settings builds an Intent
 * carrying this app's package name, starts it and then closes the dialog.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.content.Intent

import com.quavafen.callmodule.databinding.DialogMineNotifyBinding
import com.quavafen.callshow.StringDecoder

class MineNotifyDialog(context: Context) : BindingDialog<DialogMineNotifyBinding>(context) {
    override fun initBinding() {
        binding = DialogMineNotifyBinding.inflate(layoutInflater)
    }

    override fun initView() {
        setWrapContent()

        binding.cancelButton.setOnClickListener {
            dismiss()
        }

        binding.settingsButton.setOnClickListener {
            val context: Context = getContext()
            // Opens the system settings screen for this package
            val intent = Intent()
            intent.action = StringDecoder.decode("")
            intent.putExtra(StringDecoder.decode(""), context.packageName)
            // A new task is required because the context is the dialog's own context, which need
            // not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            dismiss()
        }
    }
}
