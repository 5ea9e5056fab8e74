/*
 * Wraps AdWorker creation for a scene id. The interstitial and banner helpers create a worker
 * whose listener closes over the worker variable, then start loading. When the ad loads, showOn
 * shows it only while ads are enabled and the activity is alive. The interstitial helper reports
 * failures and close to an AdCallback; the banner helper reports nothing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest

/**
 * Creates ad workers for a scene, with ready-made listeners for interstitial and banner ads. A worker from
 * [createAdWorker] is loaded by its caller, and the listener hears the result.
 */
object AdLoader {

    /** What an interstitial ad reports back when it does not end in a shown ad. */
    interface AdCallback {
        fun onAdFailed(msg: String?)
        fun onAdShowFailed(errorInfo: ErrorInfo?)
        fun onAdShowFailed()
        fun onAdClosed()
    }

    @JvmStatic
    fun createAdWorker(
        context: Context,
        request: SceneAdRequest,
        params: AdWorkerParams?,
        listener: AdEventListener?
    ): AdWorker? = AdWorker(context, request, params, listener)

    /** Loads the interstitial ad of [sceneId] and shows it on [activity] once loaded. */
    @JvmStatic
    fun loadInterstitialAd(activity: Activity, sceneId: String, callback: AdCallback): AdWorker? {
        // Declared before creation so the listener can reach the worker; it is read only when
        // onAdLoaded fires, after the assignment below.
        var worker: AdWorker? = null
        worker = createAdWorker(activity, SceneAdRequest(sceneId), null, object : AdEventListener() {
            override fun onAdLoaded() = showOn(activity, worker)

            override fun onAdFailed(msg: String?) = callback.onAdFailed(msg)

            override fun onAdShowFailed(errorInfo: ErrorInfo?) = callback.onAdShowFailed(errorInfo)

            override fun onAdShowFailed() = callback.onAdShowFailed()

            override fun onAdClosed() = callback.onAdClosed()
        })
        // load runs only after worker is assigned, so onAdLoaded already sees the worker.
        worker?.load()
        return worker
    }

    /** Loads the banner ad of [sceneId] into [container]. */
    @JvmStatic
    fun loadBannerAd(context: Context, sceneId: String, container: ViewGroup): AdWorker? {
        val params = AdWorkerParams()
        params.setBannerContainer(container)
        var worker: AdWorker? = null
        worker = createAdWorker(context, SceneAdRequest(sceneId), params, object : AdEventListener() {
            override fun onAdLoaded() {
                // A banner loaded with a non-activity context is never shown.
                showOn(context as? Activity ?: return, worker)
            }
        })
        worker?.load()
        return worker
    }

    /** Shows the loaded ad of [worker] while ads are on and [activity] is still there. */
    private fun showOn(activity: Activity, worker: AdWorker?) {
        if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
            worker?.show(activity)
        }
    }
}
