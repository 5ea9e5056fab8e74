/*
 * Styles the status bar of an activity's window. setupStatusBar clears the translucent flag and
 * paints the bar transparent. It lays the content out beneath the bar with stable insets, then
 * shares applyStatusBarText with setStatusBarLightMode to set the icon colour. That colour switch
 * only acts from API 23 (M) up.
 */
package com.obraren.tool.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar styling. Every setter takes `dark`: true draws dark icons and text
 * (for a light status bar), false light ones.
 */
object StatusBarUtils {

    /**
     * Changes only the icon colour; the bar's background and the layout flags stay as they are.
     */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, dark: Boolean) = applyStatusBarText(activity, dark)

    /**
     * Makes the status bar transparent over the content, with dark or light icons.
     */
    @JvmStatic
    fun setupStatusBar(activity: Activity, dark: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Without this flag the window would not draw the statusBarColor set on the next line.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        applyStatusBarText(activity, dark)
    }

    private fun applyStatusBarText(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        @Suppress("DEPRECATION")
        val flags = decorView.systemUiVisibility
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
