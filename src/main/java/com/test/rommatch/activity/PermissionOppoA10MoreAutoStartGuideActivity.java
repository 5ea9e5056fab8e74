/*
 * Shows three HTML-formatted instruction lines, the third filled with the app name, then after 500
 * ms asks PermissionManager to bring this activity's task to the front.
 */
package com.test.rommatch.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.R;
import com.test.rommatch.util.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfoUtils;

public class PermissionOppoA10MoreAutoStartGuideActivity extends AppCompatActivity {

    private List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>(10);
    private Handler handler = new Handler();

    /**
     * Finishes, then reports the click to Sensors analytics.
     */
    @SensorsDataInstrumented
    public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String label = AppInfoUtils.getAppName(getApplicationContext(), getPackageName());
        setContentView(R.layout.activity_permission_open_oppo_a10_autostart_guide1);

        TextView tv1 = findViewById(R.id.tips_tv1);
        tv1.setText(HtmlCompat.fromHtml(getString(R.string.oppoa10_start_1),HtmlCompat.FROM_HTML_MODE_LEGACY));
        TextView tv2 = findViewById(R.id.tips_tv2);
        tv2.setText(HtmlCompat.fromHtml(getString(R.string.oppoa10_start_2),HtmlCompat.FROM_HTML_MODE_LEGACY));
        TextView tv3 = findViewById(R.id.tips_tv3);
        // The app name fills the string's placeholder before HTML parsing, and legacy mode
        // separates block elements with blank lines.
        tv3.setText(HtmlCompat.fromHtml(getString(R.string.oppoa10_start_3,label),HtmlCompat.FROM_HTML_MODE_LEGACY));

        int taskId = getTaskId();
        // Posted through HandlerUtils instead of this class's handler, and nothing in this class
        // removes it when the screen finishes.
        com.test.rommatch.util.HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionManager.getInstance().moveTaskToFront(taskId);
            }
        }, 500);
    }

}
