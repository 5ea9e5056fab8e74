/*
 * Keeps at most one loading dialog per activity. Each showLoading call hides any visible dialog
 * and replaces it with a new one. dismissLoading hides it in a coroutine after a short delay.
 */
package com.quavafen.callmodule.ui.activity


import androidx.viewbinding.ViewBinding

import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.dialog.LoadingDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


abstract class BaseLoadingActivity<T : ViewBinding>(val layout: Int) :
    SimpleActivity<T>(layout) {
    /**
     * Null until a dialog is shown, and again after a delayed dismissal clears it.
     */
    private var loadingDialog: LoadingDialog? = null

    open fun showLoading() {
        showLoading("")
    }

    /**
     * Hides the visible dialog first so the old one is not left on screen when the field is
     * reassigned.
     */
    open fun showLoading(title: String) {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.hideDialog()
        }
        loadingDialog = LoadingDialog(this, title, false)
        loadingDialog?.showDialog()
    }

    open fun showLoading(title: String, showBackground: Boolean) {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.hideDialog()
        }
        loadingDialog = LoadingDialog(this, title, showBackground)
        loadingDialog?.showDialog()
    }

    open fun dismissLoading() {
        // After the 100 ms wait, this acts on whichever dialog the field holds at that moment.
        launch {
            delay(100L)

            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.hideDialog()
                loadingDialog = null
            }
        }
    }
}
