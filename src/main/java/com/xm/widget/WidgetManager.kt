/*
 * Requests pinning of a Widget1x1 and reports the outcome by observing the lifecycle of the page
 * it is added to. addWidget stores the callbacks only when the request is accepted. The pause
 * caused by the launcher's dialog arms the result, and the next resume checks whether any
 * Widget1x1 is placed. clear drops all state after a result or on destroy, so callbacks are never
 * held past the page.
 */
package com.xm.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Asks the launcher to pin the app's widget. The answer is known when the page is back in front
 * after the launcher's dialog: onSuccess if a widget is placed, else onFailed.
 */
class WidgetManager : LifecycleEventObserver {

    private var onSuccess: (() -> Unit)? = null
    private var onFailed: (() -> Unit)? = null
    private var provider: ComponentName? = null
    private var appContext: Context? = null
    private var dialogShown = false

    fun addWidget(context: Context, onSuccess: () -> Unit, onFailed: () -> Unit) {
        val provider = ComponentName(context, Widget1x1::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Below API 26, without launcher support, or when the request is refused, onFailed runs at
        // once and nothing is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            || !appWidgetManager.isRequestPinAppWidgetSupported
            || !appWidgetManager.requestPinAppWidget(provider, null, null)
        ) {
            onFailed()
            return
        }
        this.onSuccess = onSuccess
        this.onFailed = onFailed
        this.provider = provider
        this.appContext = context.applicationContext
        dialogShown = false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // A pause only counts while a request is pending, so ordinary pauses never trigger a
            // result.
            Lifecycle.Event.ON_PAUSE -> if (provider != null) dialogShown = true
            Lifecycle.Event.ON_RESUME -> if (dialogShown) deliverResult()
            Lifecycle.Event.ON_DESTROY -> clear()
            else -> {
            }
        }
    }

    private fun deliverResult() {
        // Any placed Widget1x1 counts, including one placed before this request.
        val placed = AppWidgetManager.getInstance(appContext).getAppWidgetIds(provider).isNotEmpty()
        // The callback is taken before clear, so it can start a new addWidget without its state
        // being wiped.
        val callback = if (placed) onSuccess else onFailed
        clear()
        callback?.invoke()
    }

    private fun clear() {
        onSuccess = null
        onFailed = null
        provider = null
        appContext = null
        dialogShown = false
    }
}
