/*
 * Decides what a back press on the main screen does: it either consumes the press while an ad is
 * loaded and shown, or runs a press-twice-to-exit toast guard. tryShowAd asks obtainShow whether
 * the ad time and count stored in FeatureFlags allow an ad. If they do, it loads one AdWorker and
 * closes the ad window five seconds later; otherwise it toggles toastShown. recordFirstLaunch and
 * showAdAndRecord write the same stored keys. onDestroy releases the worker, so the instance must
 * be registered as a lifecycle observer.
 */
package com.quavafen.callshow.main

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callshow.common.util.ext.startOfDay
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.utils.FeatureFlags
import java.util.Calendar
import unnamed.AdUtils

class MainBackPressed : DefaultLifecycleObserver {

    /**
     * Cleared by disableAdShow five seconds after the first ad load; once false, every later press
     * goes to the exit-toast branch.
     */
    private var canShowAd: Boolean = true
    /**
     * Set false on the first ad request and never reset, so the worker is created and loaded at
     * most once per instance.
     */
    private var firstRequest: Boolean = true
    /**
     * Set by obtainShow when an ad time is already stored for today and the daily count is below
     * one; it chooses which scene id builds the request and is never cleared.
     */
    private var adEligible: Boolean = false
    private var toastShown = false
    private val handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    private var adWorker: AdWorker? = null

    fun recordFirstLaunch() {
        if (FeatureFlags.getLong(adTimeKey, 0) == 0L) {
            FeatureFlags.putLong(adTimeKey, System.currentTimeMillis())
        }
    }

    /**
     * Returns true only when the activity should finish. Example: with no ad allowed, the first
     * press shows the toast and returns false, and a second press within two seconds returns true.
     */
    fun tryShowAd(activity: Activity): Boolean {
        val show = obtainShow(activity)
        if (show && canShowAd) {
            if (firstRequest) {
                firstRequest = false

                val sceneId = if (adEligible) StringDecoder.decode("") else StringDecoder.decode("")
                val adRequest = SceneAdRequest(sceneId)
                adWorker = AdWorker(
                    activity, adRequest, null,
                    AdShowCallback(this, activity)
                )
                adWorker?.load()

                // 5秒后不再展示广告
                handler.postDelayed(
                    { disableAdShow(this) }, 5000
                )
            }
            // Presses during the five-second ad window are consumed without a second load.
            return false
        } else {
            // 第二次按下返回时才允许退出
            val shown = toastShown
            if (toastShown) {
                toastShown = false
            } else {
                toastShown = true
                toast()
            }

            // Each press schedules a reset, so the exit confirmation lapses two seconds after the
            // toast.
            handler.postDelayed(
                { resetToastFlag(this) }, 2000
            )
            return shown
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        adWorker?.destroy()
    }

    private fun toast() {
        ToastUtils.showShort(StringDecoder.decode("") + AppUtils.getAppName())
    }

    companion object {

        private val adCountKey =
            StringDecoder.decode("")

        private val adTimeKey =
            StringDecoder.decode("")

        @JvmStatic
        fun setAdShown(adShown: Boolean) {
            sAdShown = adShown
        }

        private var sAdShown: Boolean = false

        @JvmStatic
        fun isAdShown(): Boolean {
            return sAdShown
        }

        @JvmStatic
        fun disableAdShow(mainBackPressed: MainBackPressed) {
            mainBackPressed.canShowAd = false
        }

        @JvmStatic
        fun showAdAndRecord(ref: MainBackPressed, activity: Activity) {
            ref.apply {
                // Writes the record before showing, so the next obtainShow on the same day sees a
                // time after midnight and applies the daily count gate.
                FeatureFlags.put(adCountKey, AdShowCount(1, System.currentTimeMillis()))
                FeatureFlags.putLong(adTimeKey, System.currentTimeMillis())
                adWorker?.show(activity)
            }
        }

        @JvmStatic
        fun resetToastFlag(ref: MainBackPressed) {
            ref.toastShown = false
        }
    }

    private fun obtainShow(activity: Activity): Boolean {
        var show = false
        if (!AdUtils.isAdEnabled()) {
            show = false
        } else {
            val adShowCount = FeatureFlags.get(adCountKey, AdShowCount::class.java)
                ?: AdShowCount(0, 0)
            val adShowTime = FeatureFlags.getLong(
                adTimeKey,
                0
            )

            // A stored time before today's start, or zero when nothing is stored, allows an ad
            // without checking the count.
            if (adShowTime > startOfDay(Calendar.getInstance())) {
                if (adShowCount.getTodayCount() < 1) {
                    show = true
                    adEligible = true
                } else {
                    show = false
                }
            } else {
                show = true
            }
        }
        return show
    }
}
