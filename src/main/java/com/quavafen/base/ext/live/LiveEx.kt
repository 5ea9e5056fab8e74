/*
 * Ties observing to window attachment, so the Live keeps no observer for a detached view; start
 * and stop share the observer variable.
 */
package com.quavafen.base.ext.live

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.obraren.tool.base.live.Live

/**
 * Shows the live text in this view while the view is attached to a window.
 */
fun TextView.bind(live: Live<String>) {
    var observer: Observer<String>? = null
    val start = { if (observer == null) observer = live.observeForever { text = it } }
    val stop = { observer?.let { live.removeObserver(it) }; observer = null }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = start()
        override fun onViewDetachedFromWindow(v: View) = stop()
    })
    // A view that is already attached never gets the attach callback, so observing starts here.
    if (isAttachedToWindow) start()
}
