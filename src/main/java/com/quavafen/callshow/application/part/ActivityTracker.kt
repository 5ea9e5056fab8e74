package com.quavafen.callshow.application.part

import android.app.Activity
import android.os.SystemClock
import com.obraren.tool.statistics.StatisticsHelper
import com.quavafen.callshow.StringDecoder
import org.json.JSONObject
import unnamed.ActivityMonitor

/**
 * Reports how long each page stayed in front.
 */
class ActivityTracker : ActivityMonitor.Listener {

    private var resumedName: String? = null
    private var resumedAt = 0L

    override fun onActivityResumed(activity: Activity?) {
        resumedName = activity?.localClassName
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onActivityPaused(activity: Activity?) {
        val name = resumedName ?: return
        if (name != activity?.localClassName) return
        val properties = JSONObject()
        properties.put("screen_name", name)
        properties.put(StringDecoder.decode(""), SystemClock.elapsedRealtime() - resumedAt)
        StatisticsHelper.trackEvent(StringDecoder.decode(""), properties)
        resumedName = null
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }
}
