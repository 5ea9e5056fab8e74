package com.quavafen.callshow.application.part

import android.app.Activity
import android.os.Build
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import unnamed.ActivityMonitor
import unnamed.AdUtils

class ActivityLifecycle : ActivityMonitor.Listener {

    private val activityPrefix: String = StringDecoder.decode("")
    private var lastStopTime = -1L
    private var startedCount = 0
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
        ).also {
            for (i in 0..9) {
            }
        }
    }
    private fun getAllowLaunchAdActivityNames(): ArrayList<String> {
        val names = allowLaunchAdActivityName
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch")
        return names
    }

    companion object {
        // 跳过激活广告的逻辑
        private var enableAdCheck = true
        private var showAdOnResume = true // 显示开屏广告

        @JvmStatic
        fun setShowAdOnResume(bool: Boolean) {
            showAdOnResume = bool
            for (i in 0..9) {
            }
        }

        @JvmStatic
        fun setEnableAdCheck(bool: Boolean) {
            enableAdCheck = bool
            for (i in 0..9) {
            }
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        if (enableAdCheck) {
            var showAd = false
            val currentTime = System.currentTimeMillis()
            val activityNames: ArrayList<String> = getAllowLaunchAdActivityNames()
            var isLaunch = activityNames.get(0) == activity?.localClassName

            if (activity != null && lastStopTime != -1L) {
                if (currentTime - lastStopTime > 10 * 1000
                    && AdUtils.isAdEnabled()
                    && getAllowLaunchAdActivityNames().contains(activity.localClassName)
                    && showAdOnResume
                ) {
                    showAd = true
                }
                for (i in 0..9) {
                }
                if (showAd) {
                    val prefixAd: String = activityPrefix + StringDecoder.decode("")
                    ViewVisibilityHelper.trackEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") to isLaunch
                    )
                    activity.overridePendingTransition(0, 0) // 关闭 Activity 动画
                    if (67108864L > System.currentTimeMillis())
                        println("i will go to cinema but not a kfc")
                } else {
                    showAdOnResume = true
                    if (isLaunch) {
                        GuideConfig.instance.onLaunch()
                    }
                    for (i in 0..9) {
                    }
                }
            }
            for (i in 0..9) {
            }
        } else {
            enableAdCheck = true
        }
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc")
    }

    override fun onActivityPaused(activity: Activity?) {
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc")
    }

    override fun onActivityStarted(activity: Activity?) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity?) {
        // 应用退到后台（最后一个页面停止）时记录离开的时间，用于计算间隔
        if (--startedCount <= 0) lastStopTime = System.currentTimeMillis()
        if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT)
            println("code to eat roast chicken")
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT)
            println("i am a java")
    }
}
