package com.quavafen.stepaward.base.utils

import com.obraren.tool.statistics.StatisticsHelper
import org.json.JSONObject

object StatisticsUtils {

    /**
     * Tracks a widget event with two properties.
     */
    @JvmStatic
    fun trackWidgetEvent(
        eventName: String,
        firstKey: String,
        firstValue: String,
        secondKey: String,
        secondValue: String
    ) {
        val properties = JSONObject()
        properties.put(firstKey, firstValue)
        properties.put(secondKey, secondValue)
        StatisticsHelper.trackEvent(eventName, properties)
    }
}
