/*
 * A confirmation dialog sized to wrap its content that logs one analytics event when its view is
 * set up and logs a second event before closing when the confirm button is tapped.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.os.Bundle

import com.quavafen.callmodule.databinding.DialogIsSetThemeBinding
import com.quavafen.callshow.StringDecoder

import unnamed.HermesAnalysis

class IsSetThemeDialog(context: Context) : BindingDialog<DialogIsSetThemeBinding>(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setWrapContent()
    }

    override fun initBinding() {
        binding = DialogIsSetThemeBinding.inflate(layoutInflater)
    }

    override fun initView() {
        HermesAnalysis.logEvent(StringDecoder.decode(""))

        // The click is logged before dismiss, so the event is recorded even though the dialog
        // closes right after.
        binding.confirmButton.setOnClickListener {
            HermesAnalysis.log(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            dismiss()
        }
    }
}
