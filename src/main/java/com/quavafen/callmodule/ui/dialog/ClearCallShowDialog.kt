/*
 * A BindingDialog that inflates DialogClearCallshowBinding and, once created, switches its window
 * to wrap-content sizing.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.os.Bundle
import com.quavafen.callmodule.databinding.DialogClearCallshowBinding

class ClearCallShowDialog(context: Context) : BindingDialog<DialogClearCallshowBinding>(context) {

    override fun initBinding() {
        binding = DialogClearCallshowBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after the base onCreate has applied setWindowSize, so full width is replaced
        // by wrap-content width and height with a dim of 0.5.
        setWrapContent()
    }
}
