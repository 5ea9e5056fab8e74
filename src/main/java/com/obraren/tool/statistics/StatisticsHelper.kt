/*
 * trackEvent passes the name and properties, unchanged, to SensorsDataAPI's shared instance.
 */
package com.obraren.tool.statistics

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object StatisticsHelper {

    /**
     * Sends an analytics event with its properties.
     */
    @JvmStatic
    fun trackEvent(eventName: String, properties: JSONObject) {
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }
}
