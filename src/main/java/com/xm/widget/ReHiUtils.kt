/*
 * Switches a widget provider component on or off. When it is switched on and widgets of it are
 * already placed, it sends them an explicit update broadcast so they redraw at once.
 */
package com.xm.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Shows or hides a widget provider in the launcher's picker, and refreshes its placed widgets.
 */
object ReHiUtils {

    fun reflectHi(context: Context, provider: ComponentName, enabled: Boolean) {
        val state = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // DONT_KILL_APP keeps the app's process running after the component state changes.
        context.packageManager.setComponentEnabledSetting(provider, state, PackageManager.DONT_KILL_APP)
        if (!enabled) {
            return
        }
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider)
        if (ids.isEmpty()) {
            return
        }
        // Setting the component makes the broadcast explicit, so only this provider's onUpdate
        // receives it, together with the placed ids.
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent.component = provider
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }
}
