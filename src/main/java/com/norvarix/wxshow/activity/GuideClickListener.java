/*
 * A click handler that sends the user from the guide activity to the system accessibility settings
 * and closes the guide.
 */
package com.norvarix.wxshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Confirm of the permission guide: opens the system's accessibility settings, where the user finds
 * the app's service, and closes the guide.
 */
class GuideClickListener implements View.OnClickListener {

    private final Activity activity;

    GuideClickListener(Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The guide finishes right after starting settings, so it is not returned to afterwards.
        activity.finish();
        // The click is reported to analytics last, after the switch to settings has started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
