/*
 * Connects a page to SettingCallShowManager: apply stores the theme as current and starts the
 * setting flow, and the flow's boolean outcome goes to the listener set beforehand. As a lifecycle
 * observer, it clears the listener and unregisters itself on ON_DESTROY.
 */
package com.quavafen.callmodule.helper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.guide.SettingCallShowManager

/**
 * Sets a theme as the call show for a page and reports the result while the page lives.
 */
class CallShowSettingHelper : LifecycleEventObserver {

    private var resultListener: ((Boolean) -> Unit)? = null

    fun setOnSettingResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    /**
     * Runs the setting flow (permissions, download, ringtone, store) for [theme].
     * [source] names the page that starts it.
     */
    fun apply(activity: FragmentActivity, source: String, theme: ThemeData) {
        SettingCallShowManager.setCurrentTheme(theme)
        // resultListener is read when the result arrives, so a result that comes after the page's
        // ON_DESTROY finds null and is dropped.
        SettingCallShowManager.startSettingCallShow(activity) { success ->
            resultListener?.invoke(success)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            resultListener = null
            source.lifecycle.removeObserver(this)
        }
    }
}
