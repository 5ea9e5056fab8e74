/*
 * Base for launcher widgets that show the app's label in a platform list-item layout and open the
 * app's launch activity on tap. Subclasses add nothing and differ only in their class.
 */
package com.xm.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

/**
 * A widget showing the app's name; a tap opens the app.
 */
abstract class LaunchWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Without a launch intent, the placed widgets are left as they were.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // The request code comes from the subclass name, so each widget type gets its own
        // PendingIntent rather than sharing one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            javaClass.name.hashCode(),
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        views.setTextViewText(android.R.id.text1, context.applicationInfo.loadLabel(context.packageManager))
        views.setOnClickPendingIntent(android.R.id.text1, pendingIntent)
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
