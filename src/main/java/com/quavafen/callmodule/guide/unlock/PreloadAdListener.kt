/*
 * Handles the reward ad's events in order. On load it shows the ad over the top activity. On video
 * finish it records the reward. On close it unlocks through the view model, but only if the reward
 * was recorded.
 */
package com.quavafen.callmodule.guide.unlock

import com.blankj.utilcode.util.ActivityUtils
import com.xm.ark.adcore.ad.listener.AdEventListener
import unnamed.AdUtils

/**
 * Listener of the unlock page's second reward ad: shows it when loaded and unlocks the page
 * when the ad closes after its video was watched to the end.
 */
class PreloadAdListener(private val viewModel: NewUserUnlockViewModel) : AdEventListener() {

    /**
     * Only onVideoFinish sets this, so closing the ad before its video ends leaves it false and
     * does not unlock.
     */
    private var rewarded = false

    override fun onAdLoaded() {
        val worker = viewModel.preloadAdWorker ?: return
        val activity = ActivityUtils.getTopActivity() ?: return
        // The ad is shown only when ads are enabled and the top activity is still alive; otherwise
        // the loaded ad stays unshown.
        if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
            worker.show(activity)
        }
    }

    override fun onVideoFinish() {
        rewarded = true
    }

    override fun onAdClosed() {
        if (rewarded) {
            viewModel.markUnlocked()
        }
    }
}
