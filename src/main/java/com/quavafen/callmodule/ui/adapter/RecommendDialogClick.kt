/*
 * A single callback, enter, which the dialog's owner implements to act when the recommended theme
 * is confirmed.
 */
package com.quavafen.callmodule.ui.adapter

/**
 * Confirm button of a recommended theme in the old-user recommend dialog.
 */
interface RecommendDialogClick {
    fun enter()
}
