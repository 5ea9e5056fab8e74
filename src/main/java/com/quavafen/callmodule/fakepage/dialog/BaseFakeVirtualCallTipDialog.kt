/*
 * Base tip dialog that closes when the user touches outside it. In initData it subscribes a
 * VirtualCallTipObserver to an EventBus event, scoped to the dialog's view lifecycle.
 */
package com.quavafen.callmodule.fakepage.dialog

import androidx.viewbinding.ViewBinding
import callshow.common.base.BaseFragmentDialog
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.core.bus.EventBus

abstract class BaseFakeVirtualCallTipDialog<VB : ViewBinding> : BaseFragmentDialog<VB>() {
    override fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    override fun initData() {
        EventBus.observe(StringDecoder.decode(""), viewLifecycleOwner, VirtualCallTipObserver(this))
    }
}
