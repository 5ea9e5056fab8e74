/*
 * Sends a named event, with an empty property object, through the analytics SDK's shared instance.
 */
package com.test.rommatch.util;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Analytics events of the permission guides.
 */
public class EventTracker {

    public static void track(String eventName) {
        SensorsDataAPI.sharedInstance().track(eventName, new JSONObject());
    }
}
