/*
 * A home-screen widget that shows the app's label and, on tap, starts WidgetTransplantActivity
 * with click type 40. The system calls onUpdate with the placed ids. Other code can call
 * refreshWidget to redraw every placed instance without waiting for the system. Both paths build
 * the same RemoteViews in updateWidgets, so the layout and tap target are defined in one place.
 */
package com.zensaza.toolwidgets.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.obraren.step_obraren.StringDecoder
import com.zensaza.toolwidgets.activity.WidgetTransplantActivity

/**
 * Home-screen widget: a tap goes through [WidgetTransplantActivity] to the main page (click type 40).
 */
class CashWidget : AppWidgetProvider() {

    companion object {
        private const val CLICK_TYPE_MAIN = 40

        /**
         * Returns the simple class name, "CashWidget".
         */
        @JvmStatic
        fun getWidgetName(): String = CashWidget::class.java.simpleName

        /** Redraws every placed widget. */
        @JvmStatic
        fun refreshWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, CashWidget::class.java))
            // With no widget placed there is nothing to redraw, so no views are built.
            if (ids.isNotEmpty()) {
                updateWidgets(context, appWidgetManager, ids)
            }
        }

        private fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, ids: IntArray) {
            // Same extra key as WidgetTransplantActivity reads the click type with
            val intent = Intent(context, WidgetTransplantActivity::class.java)
                .putExtra(StringDecoder.decode(""), CLICK_TYPE_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 40 keeps this PendingIntent distinct from ones with other request codes
            // for the same activity. FLAG_UPDATE_CURRENT keeps its extras current on every redraw.
            val pendingIntent = PendingIntent.getActivity(
                context, CLICK_TYPE_MAIN, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
            views.setTextViewText(android.R.id.text1, context.applicationInfo.loadLabel(context.packageManager))
            views.setOnClickPendingIntent(android.R.id.text1, pendingIntent)
            // One call applies the same views to every id in the array.
            appWidgetManager.updateAppWidget(ids, views)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }
}
