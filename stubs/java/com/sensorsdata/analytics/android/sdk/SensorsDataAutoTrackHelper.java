// Stand-in for SensorsData's auto-track hooks (not served): each hook only logs what was tapped.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

public class SensorsDataAutoTrackHelper {

    private static final String TAG = "SensorsData";

    /**
     * The SDK's trackViewOnClick records an $AppClick event for the view.
     */
    public static void trackViewOnClick(View view) {
        Log.d(TAG, "click " + view);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        Log.d(TAG, "dialog " + dialog + " button " + which);
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
        Log.d(TAG, "tab " + tab);
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView view, View group, int groupPosition) {
        Log.d(TAG, "group " + groupPosition + " of " + view);
    }
}
