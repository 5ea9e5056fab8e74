/*
 * Wraps an activity so the call screen can close it, skipping finish when the activity is null or
 * already finishing, and reads the current call from the CallManager singleton.
 */
package com.quavafen.callmodule.call;

import android.app.Activity;
import android.telecom.Call;

/**
 * Ties the call screen to the current call.
 */
public class CallController {

    private final Activity activity;

    public CallController(Activity activity) {
        this.activity = activity;
    }

    public static Call getCall() {
        return CallManager.getInstance().getCurrentCall();
    }

    public void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
