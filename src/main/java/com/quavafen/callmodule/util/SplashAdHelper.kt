/*
 * Shows one full-screen ad at a time for a placement. showSplashAd checks the dialog flag, the ad
 * switch and the activity, destroys the previous worker, then loads a new one and shows it once
 * loaded. The callback gets false on any skip or failure and true when the shown ad is closed.
 * showCount is only held here for callers to read and set.
 */
package com.quavafen.callmodule.util

import android.app.Activity
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.base.common.ad.SceneAdRequest
import unnamed.AdUtils

/**
 * Full-screen ads shown between pages of the theme list.
 */
object SplashAdHelper {

    private var showCount = 0
    private var dialogFlag = 0
    private var adWorker: AdWorker? = null

    @JvmStatic
    fun getShowCount(): Int = showCount

    @JvmStatic
    fun setShowCount(count: Int) {
        showCount = count
    }

    /** 0 while no dialog covers the page; an ad is shown only then. */
    @JvmStatic
    fun setDialogFlag(flag: Int) {
        dialogFlag = flag
    }

    /** Loads the ad of [position] and shows it; [callback] tells whether it was shown. */
    @JvmStatic
    fun showSplashAd(position: String, activity: Activity, callback: (Boolean) -> Unit) {
        if (dialogFlag != 0 || !AdUtils.isAdEnabled() || activity.isFinishing) {
            callback(false)
            return
        }
        // Only the latest worker is kept; the previous one is destroyed before a new request
        // replaces it.
        adWorker?.destroy()
        val worker = AdWorker(activity, SceneAdRequest(position), null, object : AdEventListener() {
            override fun onAdLoaded() {
                // The activity may finish while the ad loads, so it is checked again before
                // showing.
                if (activity.isFinishing || activity.isDestroyed) {
                    callback(false)
                } else {
                    adWorker?.show(activity)
                }
            }

            override fun onAdFailed(msg: String?) {
                callback(false)
            }

            override fun onAdShowFailed() {
                callback(false)
            }

            // Success is reported on close rather than on show, so the caller continues only after
            // the ad is gone.
            override fun onAdClosed() {
                callback(true)
            }
        })
        adWorker = worker
        worker.load()
    }
}
