// Stand-in for the ad SDK's notice that a cached ad was dropped (the SDK is not rebuilt): logs it.
package com.xm.ark.adcore.ad.loader;

import android.util.Log;

public class DiscardNotifier {

    public static void notifyDiscarded(AdLoader discarded, AdLoader best) {
        Log.d("DiscardNotifier", "discarded " + discarded.getPositionId()
                + (best != null ? ", best left " + best.getPositionId() : ""));
    }
}
