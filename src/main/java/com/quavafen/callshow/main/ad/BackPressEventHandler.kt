package com.quavafen.callshow.main.ad

import android.app.Activity
import androidx.lifecycle.Observer

/**
 * Closes the back-press ad window when its event arrives.
 */
class BackPressEventHandler(private val activity: Activity) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
