/*
 * Shows a full-screen dialog built from a view binding, with one button that cancels it; creating
 * it writes a debug log line.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.os.Bundle
import com.quavafen.callmodule.databinding.DialogPermissionDisagreeTipsBinding
import com.quavafen.callshow.StringDecoder
import unnamed.DebugLog

class PermissionDisagreeTipsDialog(mContext: Context) : BindingDialog<DialogPermissionDisagreeTipsBinding>(mContext) {
    override fun initBinding() {
        binding = DialogPermissionDisagreeTipsBinding.inflate(layoutInflater)
    }



    override fun initView() {
        binding.btnDismiss.setOnClickListener { cancel() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.log(StringDecoder.decode(""))
        setFullScreen()
    }
}
