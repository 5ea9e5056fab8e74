package com.obraren.tool.utils

import android.app.Activity

object WindowUtils {

    /**
     * Lays the page out under a transparent status bar with dark or light icons.
     */
    @JvmStatic
    fun applyWindowStyle(activity: Activity, dark: Boolean) {
        StatusBarUtils.setupStatusBar(activity, dark)
    }
}
