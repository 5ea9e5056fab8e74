/*
 * Runs two one-shot ad flows for the main screen, a general ad and an exit ad. Each is built
 * through AdLoader and shown as soon as it loads, provided AdUtils.isAdEnabled() holds and the
 * activity is alive. Flags in the companion limit each flow to one attempt per process, across all
 * ViewModel instances. Every ending of the exit flow leads to playExitAnimation: the close, either
 * show-failure callback, or a load failure. That method acts only while its FeatureFlags value,
 * which defaults to true, is still true.
 */
package com.quavafen.callshow.main.ad

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.appare.or.R
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.utils.FeatureFlags
import unnamed.AdLoader
import unnamed.AdUtils

class MainAdViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Kept so the load listener can show the ad and onCleared can destroy it.
     */
    private var adWorker: AdWorker? = null
    private var exitAdWorker: AdWorker? = null

    fun loadAndShowAd(activity: Activity) {
        if (!adLoadAllowed) return
        // The flag is cleared before the worker is built, so a null worker, disabled ads or a
        // failed load all still use up the single attempt.
        adLoadAllowed = false

        val request = SceneAdRequest(StringDecoder.decode(""))
        adWorker = AdLoader.createAdWorker(
            activity, request, null,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    adWorker?.run {
                        // These checks run when the ad arrives, not when it is requested. If ads
                        // were turned off or the activity closed in between, the loaded ad is
                        // dropped.
                        if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
                            show(activity)
                        }
                    }
                }
            }
        )
        // createAdWorker may return null, so the worker is loaded only when it exists and ads are
        // enabled.
        if (adWorker != null && AdUtils.isAdEnabled()) {
            adWorker!!.load()
        }
    }

    fun loadExitAd(activity: Activity) {
        if (!exitAdPending) return
        // As with the general ad, clearing the flag first means a later call from any activity
        // does nothing for the rest of the process.
        exitAdPending = false

        val request = SceneAdRequest(StringDecoder.decode(""))
        exitAdWorker = AdLoader.createAdWorker(
            activity, request, null,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    exitAdWorker?.run {
                        if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
                            show(activity)
                        }
                    }
                }

                // Closing the ad ends the flow the same way as every failure does, so the exit
                // step runs whichever way the ad finishes.
                override fun onAdClosed() {
                    playExitAnimation(activity)
                }

                override fun onAdShowFailed() {
                    playExitAnimation(activity)
                }

                // Both show-failure overloads are handled, so the exit step runs whichever one the
                // ad library calls.
                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    playExitAnimation(activity)
                }

                override fun onAdFailed(errorMsg: String?) {
                    playExitAnimation(activity)
                }
            }
        )
        // If the worker is null or ads are disabled, nothing loads and no listener callback
        // arrives. In that case playExitAnimation is not reached from this flow.
        if (exitAdWorker != null && AdUtils.isAdEnabled()) {
            exitAdWorker!!.load()
        }
    }

    override fun onCleared() {
        super.onCleared()
        adWorker?.destroy()
        // Each worker is destroyed separately. Either may be null if its flow never ran in this
        // instance.
        exitAdWorker?.destroy()
    }

    companion object {
        // 每个进程中各广告只加载一次
        private var adLoadAllowed = true
        /**
         * These are process-wide statics, reset only when the process restarts, and they are
         * unguarded for concurrent callers.
         */
        private var exitAdPending = true

        // 仅首次调用时清除标记、上报事件并设置转场动画
        fun playExitAnimation(activity: Activity) {
            // The flag is read with true as its default and then set to false. From then on,
            // repeated callbacks such as a close after a failure skip the report and the
            // transition.
            if (FeatureFlags.getBoolean(StringDecoder.decode(""), true)) {
                FeatureFlags.putBoolean(StringDecoder.decode(""), false)
                ViewVisibilityHelper.track(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") to 1
                )
                // Sets the enter animation for the next screen change and passes 0 for the exit
                // side, so the outgoing screen has no animation.
                activity.overridePendingTransition(R.anim.main_enter_after_ad, 0)
            }
        }
    }
}
