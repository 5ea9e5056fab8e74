/*
 * Dismisses the tip dialog whenever a value arrives, ignoring the string itself.
 */
package com.quavafen.callmodule.fakepage.dialog

import androidx.lifecycle.Observer

/**
 * The virtual call is due: closes the tip dialog.
 */
class VirtualCallTipObserver(private val dialog: BaseFakeVirtualCallTipDialog<*>) : Observer<String> {

    override fun onChanged(value: String?) {
        // Only an attached dialog is dismissed, and state loss is allowed, so this works even
        // after state was saved.
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }
}
