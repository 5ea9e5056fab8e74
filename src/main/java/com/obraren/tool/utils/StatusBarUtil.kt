package com.obraren.tool.utils

import android.app.Activity

/**
 * Older name of [StatusBarUtils].
 */
object StatusBarUtil {

    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) =
        StatusBarUtils.setStatusBarDarkMode(activity, dark)
}
