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
    fun show(text: String?) = showToast(text)

    @JvmStatic
    fun showError(text: String?) = showToast(text)

    @JvmStatic
    fun showInfo(text: String?) = showToast(text)

    @JvmStatic
    fun dismiss() = ToastUtils.cancel()
}
