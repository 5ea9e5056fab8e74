// Stand-in for the ad SDK's load monitor (the SDK is not rebuilt): logs that a load has finished.
package com.xm.ark.adcore.core;

import android.util.Log;

public class AdLoadMonitor {

    public static void onLoadFinished() {
        Log.d("AdLoadMonitor", "ad load finished");
    }
}
