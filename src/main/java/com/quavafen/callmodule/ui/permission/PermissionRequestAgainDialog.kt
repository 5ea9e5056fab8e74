/*
 * Shows a non-cancelable dialog that asks the user to grant a permission again and reports the
 * choice through the open callback. show creates the dialog, stores the callback and puts the
 * isRingtone flag into its arguments before showing it. init later reads that flag back and, when
 * it is set, replaces the text of the root's TextView children. onClick logs the choice, invokes
 * open with true or false, and then dismisses.
 */
package com.quavafen.callmodule.ui.permission

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import callshow.common.util.ext.addArgs
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.dialog.PermissionRetainDialog
import unnamed.log
import unnamed.logWithExtra

class PermissionRequestAgainDialog(activity: FragmentActivity) : PermissionRetainDialog(activity) {

    // Read lazily from the dialog arguments
    private val isRingtone: Boolean by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as Boolean }
    }

    var open : ((Boolean) -> Unit) ?=null

    override fun init(view: View?) {
        super.init(view)
        log(StringDecoder.decode(""))
        // When the flag is false, the layout's own texts stay unchanged.
        if (!isRingtone)return 
        if ( view == null || view !is ViewGroup) return
        // Only direct children are visited, so nested TextViews keep their layout text.
        for (i in 0 until view.childCount){
            val child = view.getChildAt(i)
            if(child is TextView){
                child.text = StringDecoder.decode("")
            }
        }
    }

    companion object {
        fun show(activity: FragmentActivity, isRingtone: Boolean, open:(Boolean) -> Unit) :PermissionRequestAgainDialog{
            val permissionRequestAgainDialog = PermissionRequestAgainDialog(activity)
            permissionRequestAgainDialog.open = open
            permissionRequestAgainDialog.isCancelable = false
            permissionRequestAgainDialog.addArgs(StringDecoder.decode("") to isRingtone)
            permissionRequestAgainDialog.show(StringDecoder.decode(""))
            return permissionRequestAgainDialog
        }
    }

    override fun onClick(id: Int) {
        when (id)
        {
            R.id.open-> {
                logWithExtra(StringDecoder.decode(""),StringDecoder.decode(""))
                open?.invoke(true)
                dismiss()
            }
            // The close icon and the give-up button take the same path; any other id is ignored
            // and the dialog stays open.
            R.id.close_iv,R.id.giveup -> {
                logWithExtra(StringDecoder.decode(""),StringDecoder.decode(""))
                open?.invoke(false)
                dismiss()
            }
        }
    }
}
