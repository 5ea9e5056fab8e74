/*
 * A single callback, reload, which the dialog's owner implements to act when reload is pressed.
 */
package com.quavafen.callmodule.ui.dialog

/**
 * Reload button of the old-user recommend dialog.
 */
interface DialogClickListener {
    fun reload()
}
