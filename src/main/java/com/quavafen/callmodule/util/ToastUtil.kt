/*
 * Wraps ToastUtils: showToast skips null or empty text, and dismiss cancels the current toast.
 */
package com.quavafen.callmodule.util

import com.blankj.utilcode.util.ToastUtils

/**
 * Short toasts of the call module.
 */
object ToastUtil {

    @JvmStatic
    fun showToast(text: String?) {
        if (!text.isNullOrEmpty()) {
            ToastUtils.showShort(text)
        }
    }

    @JvmStatic
    fun dismiss() = ToastUtils.cancel()
}
