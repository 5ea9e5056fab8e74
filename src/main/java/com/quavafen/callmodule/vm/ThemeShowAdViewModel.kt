/*
 * Runs the ad flows of a theme screen. Each public entry point destroys the previous worker of its
 * slot and builds a new AdWorker through AdLoader with a SceneAdRequest and a listener. It stores
 * that worker in one of four fields and calls load() only when AdUtils.isAdEnabled() holds.
 * Listeners show the stored worker once it reports loaded, and only while ads are enabled and the
 * target activity is neither destroyed nor finishing. A shown reward ad of any type but 7 chains
 * into showSettingInsertAd, which loads a further ad after delayMillis. tipView is shared by the
 * reward and interstitial flows, and onCleared destroys all four workers.
 */
package com.quavafen.callmodule.vm

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import callshow.common.view.RewardVideoAdTipView
import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.AdLoader
import unnamed.AdUtils

class ThemeShowAdViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One worker per ad slot; starting a slot's flow again destroys the old worker before storing
     * the new one.
     */
    private var mainAdWorker: AdWorker? = null
    private var settingAdWorker: AdWorker? = null
    private var dialogAdWorker: AdWorker? = null
    private var inlineAdWorker: AdWorker? = null

    /**
     * Holds a view built from an activity inside a ViewModel; ad close and onCleared set it back
     * to null.
     */
    @SuppressLint("StaticFieldLeak")
    private var tipView: RewardVideoAdTipView? = null
    /**
     * Wait before the settings insert ad is loaded, 10 seconds.
     */
    private var delayMillis: Long = 10_000

    /**
     * Listener for showRewardAd; it owns no worker and reads and writes the view model's
     * dialogAdWorker and tipView.
     */
    private class RewardAdListener(
        private val model: ThemeShowAdViewModel,
        private val activity: Activity,
        private val onLoaded: () -> Unit,
        private val onFailed: () -> Unit,
        private val adType: Int, // 用于区分不同广告类型
    ) : AdEventListener() {

        override fun onAdLoaded() {
            // A dead activity stops here, so onLoaded is not called and nothing is shown.
            if (activity.isDestroyed || activity.isFinishing) return
            onLoaded.invoke()

            // Acts on the field, so this shows the worker most recently stored by showRewardAd.
            model.dialogAdWorker?.let {
                if (AdUtils.isAdEnabled() &&
                    !activity.isDestroyed &&
                    !activity.isFinishing
                ) {
                    it.show(activity)
                }
            }
        }

        override fun onAdFailed(msg: String?) {
            onFailed.invoke()
        }
        override fun onAdShowed() {
            if (activity.isDestroyed || activity.isFinishing) return

            // 统一使用 RewardVideoAdTipView
            val module = when (adType) {
                // adType picks the decoded text passed to the tip view; a type outside 3..7 passes
                // an empty string.
                3 -> StringDecoder.decode("")
                4 -> StringDecoder.decode("")
                5 -> StringDecoder.decode("")
                6 -> StringDecoder.decode("")
                7 -> StringDecoder.decode("")
                else -> ""
            }

            // The tip is attached to the current top activity, not to the listener's activity.
            model.tipView = RewardVideoAdTipView(ActivityUtils.getTopActivity())
            model.tipView?.show(module, false)

            // 类型 7 以外的广告展示后加载设置页插屏广告
            if (adType != 7) {
                // For example, adType 3 shows the tip and then schedules the settings insert ad,
                // while adType 7 only shows the tip.
                model.showSettingInsertAd()
            }
        }

        /**
         * Closing also reports through onFailed, so the caller gets the same callback for a close
         * as for a load or show failure.
         */
        override fun onAdClosed() {
            model.tipView?.dismiss()
            model.tipView = null
            onFailed.invoke()
        }

        override fun onAdShowFailed() {
            onFailed.invoke()
        }
    }

    /**
     * adTypeId 7 selects one decoded scene string and every other value selects the other. On
     * close or any failure, the loader's loadNext is called with the same activity.
     */
    fun loadRewardAd(activity: Activity, adTypeId: Int = 3) {
        // Read once before the worker is created; if it is null, the callbacks only skip loadNext.
        val adLoader = AdManager.instance().adLoader()
        mainAdWorker?.destroy()
        // also runs before apply, so mainAdWorker is assigned before load() is called; a null
        // worker skips both.
        AdLoader.createAdWorker(activity,
            SceneAdRequest(StringDecoder.decode(if (adTypeId == 7) "" else "")),
            null,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    mainAdWorker?.let {
                        if (AdUtils.isAdEnabled() &&
                            !activity.isDestroyed &&
                            !activity.isFinishing) {
                            it.show(activity)
                        }
                    }
                }

                override fun onAdClosed() {
                    adLoader?.loadNext(activity)
                }
                override fun onAdFailed(message: String?) {
                    adLoader?.loadNext(activity)
                }
                override fun onAdShowFailed() {
                    adLoader?.loadNext(activity)
                }
                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    adLoader?.loadNext(activity)
                }
            }).also { mainAdWorker = it }?.apply {
                if (AdUtils.isAdEnabled()) {
                    load()
                }
        }
    }

    /**
     * Overrides only onAdLoaded, so close and failure events of the settings insert ad run no code
     * here.
     */
    private class SettingInsertAdListener(
        private val model: ThemeShowAdViewModel
    ) : AdEventListener() {

        override fun onAdLoaded() {
            model.settingAdWorker?.let {
                // This worker is built with the application context, so it is shown on whatever
                // activity is on top when loading finishes.
                val topActivity = ActivityUtils.getTopActivity()
                if (AdUtils.isAdEnabled() &&
                    !topActivity.isDestroyed &&
                    !topActivity.isFinishing) {
                    it.show(topActivity)
                }
            }
        }
    }

    /**
     * 清除所有资源，避免内存泄漏
     */
    override fun onCleared() {
        super.onCleared()
        tipView = null
        settingAdWorker?.destroy()
        mainAdWorker?.destroy()
        inlineAdWorker?.destroy()
        dialogAdWorker?.destroy()
    }

    /**
     * The worker is created at once but loaded only after delayMillis. The coroutine runs in
     * viewModelScope, so clearing the model cancels a pending delay and its load.
     */
    private fun showSettingInsertAd() {
        settingAdWorker?.destroy()
        viewModelScope.launch {
            settingAdWorker = AdLoader.createAdWorker(getApplication<Application>(),
                SceneAdRequest(StringDecoder.decode("")),
                null,
                SettingInsertAdListener(this@ThemeShowAdViewModel))

            delay(delayMillis)
            // The field is read again after the delay, so the load goes to whichever worker it
            // holds by then.
            settingAdWorker?.let {
                if (AdUtils.isAdEnabled()) {
                    it.load()
                }
            }
        }
    }

    /**
     * adType 7 picks one decoded scene string and any other value the other; adType is also handed
     * to RewardAdListener to pick the tip text.
     */
    fun showRewardAd(activity: Activity, adType: Int, onLoaded: () -> Unit, onFailed: () -> Unit) {
        // 清理之前的广告工作器
        dialogAdWorker?.destroy()

        // 根据广告类型选择场景代码
        val scenesCode = StringDecoder.decode(if (adType == 7) "" else "")

        // 使用封装的SceneAdRequest创建广告请求
        AdLoader.createAdWorker(activity,
            SceneAdRequest(scenesCode), null, RewardAdListener(activity = activity,
                onLoaded = onLoaded,
                model = this@ThemeShowAdViewModel,
                adType = adType,
                onFailed = onFailed)).also { dialogAdWorker = it }?.apply {
            // 立即检查广告是否可用并加载
            if (AdUtils.isAdEnabled()) {
                load()
            }
        }
    }

    /**
     * 显示插屏广告
     * @param defaultWallpaperIndex 用于控制广告显示频率的索引
     */
    fun showInterstitialAd(defaultWallpaperIndex: Int, activity: Activity) {
        // 检查是否允许显示广告
        if (!AdUtils.isAdEnabled()) {
            return
        }

        // 索引为 0 时不显示
        if (defaultWallpaperIndex == 0) {
            return
        }

        // 检查是否为特定条件下的广告显示
        if (defaultWallpaperIndex != 5 && (defaultWallpaperIndex - 5) % 10 != 0) {
            // Only 5, 15, 25 and so on pass: 10 gives (10 - 5) % 10 = 5 and returns, while 15
            // gives 0 and goes on.
            return
        }

        // 加载插屏广告
        AdLoader.createAdWorker(activity,
            SceneAdRequest(StringDecoder.decode("")), null, object : AdEventListener() {
                // Only the activity passed in is checked here, and the worker shown is the one
                // stored in inlineAdWorker.
                override fun onAdLoaded() {
                    // 广告加载成功后的处理逻辑
                    inlineAdWorker?.let {
                        if (AdUtils.isAdEnabled()) {
                            // 检查Activity状态，避免在销毁或结束时显示广告
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                it.show(activity)
                            }
                        }
                    }
                }

                override fun onAdShowed() {
                    // 广告显示时的处理逻辑
                    val topActivity = ActivityUtils.getTopActivity()
                    tipView = RewardVideoAdTipView(topActivity)
                    // Passes true as the second argument, where the reward flow passes false.
                    tipView?.show(StringDecoder.decode(""), true)
                }

                override fun onAdClosed() {
                    // 广告关闭时的清理工作
                    tipView?.dismiss()
                    tipView = null
                }
            }).also { inlineAdWorker = it }?.apply {
            // 加载广告数据
            if (AdUtils.isAdEnabled()) {
                load()
            }
        }
    }


}
