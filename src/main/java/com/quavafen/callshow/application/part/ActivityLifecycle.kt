/*
 * Decides on each activity resume whether returning to the app counts as a splash-ad moment. If it
 * does, it tracks an event and turns off the transition animation. If it does not, it re-arms
 * showAdOnResume and tells GuideConfig about a launch activity. The companion flags are shared by
 * all instances, so other code can skip the next check or block the next ad.
 */
package com.quavafen.callshow.application.part

import android.app.Activity
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import unnamed.ActivityMonitor
import unnamed.AdUtils

class ActivityLifecycle : ActivityMonitor.Listener {

    private val activityPrefix: String = StringDecoder.decode("")
    /**
     * -1 means no stop has been recorded. While it holds -1, onActivityResumed neither shows an ad
     * nor resets showAdOnResume.
     */
    private var lastStopTime = -1L
    private var startedCount = 0
    /**
     * Entry 0 decides isLaunch, and the whole list decides whether an ad may show.
     */
    private val allowLaunchAdActivityName by lazy {
        arrayListOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }
    private fun getAllowLaunchAdActivityNames(): ArrayList<String> {
        return allowLaunchAdActivityName
    }

    companion object {
        // 跳过激活广告的逻辑
        private var enableAdCheck = true
        private var showAdOnResume = true // 显示开屏广告

        @JvmStatic
        fun setShowAdOnResume(bool: Boolean) {
            showAdOnResume = bool
        }

        @JvmStatic
        fun setEnableAdCheck(bool: Boolean) {
            enableAdCheck = bool
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        if (enableAdCheck) {
            var showAd = false
            val currentTime = System.currentTimeMillis()
            val activityNames: ArrayList<String> = getAllowLaunchAdActivityNames()
            // A null activity gives a null localClassName, so isLaunch is false.
            var isLaunch = activityNames.get(0) == activity?.localClassName

            if (activity != null && lastStopTime != -1L) {
                // The gap must be strictly over 10,000 ms. A stop at 1,000,000 and a resume at
                // 1,012,000 gives 12,000, which qualifies; a resume at 1,010,000 does not.
                if (currentTime - lastStopTime > 10 * 1000
                    && AdUtils.isAdEnabled()
                    && getAllowLaunchAdActivityNames().contains(activity.localClassName)
                    && showAdOnResume
                ) {
                    showAd = true
                }
                if (showAd) {
                    val prefixAd: String = activityPrefix + StringDecoder.decode("")
                    ViewVisibilityHelper.trackEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") to isLaunch
                    )
                    activity.overridePendingTransition(0, 0) // 关闭 Activity 动画
                } else {
                    // Resetting the flag here means setShowAdOnResume(false) suppresses only the
                    // next resume that reaches this branch.
                    showAdOnResume = true
                    if (isLaunch) {
                        GuideConfig.instance.onLaunch()
                    }
                }
            }
        } else {
            // A disabled check skips just this resume and is then re-armed, so each
            // setEnableAdCheck(false) covers exactly one onActivityResumed call.
            enableAdCheck = true
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity?) {
        // 应用退到后台（最后一个页面停止）时记录离开的时间，用于计算间隔
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }
}
