package com.test.rommatch.activity;

import android.widget.TextView;

import unnamed.AppInfoUtils;
import unnamed.ValueConsumer;

/**
 * Puts the app's name into the tip of the first auto-start step.
 */
final class AutoStartTipTextConsumer implements ValueConsumer<TextView> {

    final HosAutoStartGuideActivity activity;

    AutoStartTipTextConsumer(HosAutoStartGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(TextView tips) {
        tips.setText(AppInfoUtils.getAppName(activity.getApplicationContext(), activity.getPackageName()));
    }
}
