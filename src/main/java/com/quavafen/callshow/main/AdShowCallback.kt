package com.quavafen.callshow.main

import android.app.Activity
import com.xm.ark.adcore.ad.listener.AdEventListener

/**
 * Back-press ad events: shows the ad once loaded and marks it shown.
 */
class AdShowCallback(
    private val backPressed: MainBackPressed,
    private val activity: Activity
) : AdEventListener() {

    override fun onAdLoaded() {
        if (!activity.isFinishing) {
            MainBackPressed.showAdAndRecord(backPressed, activity)
        }
    }

    override fun onAdShowed() {
        MainBackPressed.setAdShown(true)
    }
}
