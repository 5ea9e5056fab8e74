/*
 * Shows a CommonSetSuccessDialog of the given type, with the given text in its tv2 view, unless
 * the activity is finishing or destroyed. When the dialog is dismissed, the stored call-show
 * switch is read from CapabilityUtil and passed to onDismiss. The activity must be a
 * FragmentActivity, or the cast in show throws.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.quavafen.callmodule.util.CapabilityUtil

/**
 * Success dialog after setting a call show, wallpaper, ringtone or download: [CommonSetSuccessDialog] of [type]
 * showing [text]. On dismiss [onDismiss] gets whether the call show is switched on (the dialog's button turns it on).
 */
class SettingSuccessDialog(
    private val activity: Activity,
    private val text: String,
    private val onDismiss: (Boolean) -> Unit,
    private val type: Int = CommonSetSuccessDialog.TYPE_CALL
) {

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = CommonSetSuccessDialog(type, activity as FragmentActivity)
        // The switch is read at dismissal rather than at show time, so the dialog's own action is
        // reflected.
        dialog.setDismissBlock {
            onDismiss(CapabilityUtil.isEnabled())
        }
        dialog.showAndGetBinding().tv2.text = text
    }
}
