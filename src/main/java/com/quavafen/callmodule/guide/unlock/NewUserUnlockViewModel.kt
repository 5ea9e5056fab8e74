/*
 * Drives a new-user unlock screen where a countdown ends by showing a rewarded ad, and then a
 * second ad is loaded whose listener can mark the user unlocked. The countdown finishing, or a
 * direct call to showRewardAd, requests the rewarded ad. Any close or failure of that ad calls
 * loadPreloadAd, which posts loading and hands control to PreloadAdListener; that listener reads
 * preloadAdWorker and calls markUnlocked. The finished flag is shared between the countdown,
 * cancel and show paths, and onCleared destroys both ad workers.
 */
package com.quavafen.callmodule.guide.unlock

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callshow.common.util.ext.countDown
import callshow.common.view.RewardVideoAdTipView
import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.utils.FeatureFlags
import kotlinx.coroutines.Job
import unnamed.AdLoader
import unnamed.AdUtils
import unnamed.DebugLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 新用户解锁 ViewModel
 *
 * <p>处理 5s 倒计时与广告加载的逻辑。
 */
class NewUserUnlockViewModel(application: Application) : AndroidViewModel(application) {

    /** Read by [PreloadAdListener]. */
    internal var preloadAdWorker: AdWorker? = null
        /**
         * Only loadPreloadAd replaces this worker; PreloadAdListener just reads it.
         */
        private set

    private var countDownJob: Job? = null

    private var unlockAdWorker: AdWorker? = null

    @SuppressLint("StaticFieldLeak")
    private var rewardTipView: RewardVideoAdTipView? = null

    /**
     * Set by cancelCountDown and showRewardAd, so the finish callback's compareAndSet succeeds
     * only when neither ran first.
     */
    private val finished = AtomicBoolean(false)

    private val loadingData = MutableLiveData(false)

    val loading: LiveData<Boolean> = loadingData
        get() {
            val data = field
            return data
        }

    private val unlockedData = MutableLiveData(false)

    val unlocked: LiveData<Boolean> = unlockedData
        get() {
            val data = field
            return data
        }

    /**
     * 启动倒计时
     */
    fun startCountDown(onTick: (Int) -> Unit, onFinish: () -> Unit) {
        // The job is kept so that cancelCountDown and showRewardAd can stop a countdown that is
        // still running.
        countDownJob = countDown(5, onTick, {
            if (finished.compareAndSet(false, true)) {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            onFinish()
            // Reaching the end of the countdown always leads to the rewarded ad, after the
            // caller's onFinish.
            showRewardAd()
        }, viewModelScope)
    }

    /**
     * 取消倒计时
     */
    fun cancelCountDown() {
        finished.set(true)
        countDownJob?.cancel()
    }

    /**
     * 播放激励广告，展示后记录解锁状态；关闭或失败后加载下一个广告。
     */
    fun showRewardAd() {
        // This can be called before the countdown ends to skip it; setting finished stops the
        // finish callback from logging.
        finished.set(true)
        countDownJob?.cancel()
        // The flag is written as soon as the request starts, before any load outcome is known.
        FeatureFlags.putBoolean(StringDecoder.decode(""), true)
        StringDecoder.decode("")
        val worker = AdLoader.createAdWorker(
            getApplication<Application>(),
            SceneAdRequest(StringDecoder.decode("")),
            null,
            object : AdEventListener() {
                override fun onAdClosed() {
                    StringDecoder.decode("")
                    rewardTipView?.hide()
                    rewardTipView = null
                    loadPreloadAd()
                }

                override fun onAdFailed(msg: String?) {
                    StringDecoder.decode("") + msg
                    loadPreloadAd()
                }

                // This reads the field rather than a local, because the worker is stored only
                // after createAdWorker returns; showing requires ads enabled and a top activity
                // that is neither finishing nor destroyed.
                override fun onAdLoaded() {
                    StringDecoder.decode("")
                    val worker = unlockAdWorker
                    if (worker != null) {
                        val topActivity: Activity = ActivityUtils.getTopActivity()
                        if (AdUtils.isAdEnabled() && !topActivity.isDestroyed && !topActivity.isFinishing) {
                            worker.show(topActivity)
                        }
                    }
                }

                override fun onAdShowFailed() {
                    StringDecoder.decode("")
                    loadPreloadAd()
                }

                // The tip view is kept so that onAdClosed can hide it and drop the reference.
                override fun onAdShowed() {
                    StringDecoder.decode("")
                    FeatureFlags.putBoolean(StringDecoder.decode(""), true)
                    val topActivity: Activity = ActivityUtils.getTopActivity()
                    rewardTipView = RewardVideoAdTipView(topActivity)
                    rewardTipView?.show(StringDecoder.decode(""), true)
                }

                // Each failure callback, like a close, falls through to loading the follow-up ad.
                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    StringDecoder.decode("") + errorInfo?.message
                    loadPreloadAd()
                }
            }
        )
        unlockAdWorker = worker
        // When the worker is null or ads are disabled, nothing loads, so no callback runs and no
        // follow-up ad is requested.
        if (worker != null) {
            if (AdUtils.isAdEnabled()) {
                worker.load()
            }
        }
    }

    /**
     * 预加载广告
     */
    private fun loadPreloadAd() {
        // postValue is used because this runs from ad callbacks, which may not be on the main
        // thread.
        loadingData.postValue(true)
        val worker = AdLoader.createAdWorker(
            getApplication<Application>(),
            SceneAdRequest(StringDecoder.decode("")),
            null,
            PreloadAdListener(this)
        )
        // This is stored so PreloadAdListener can read it and onCleared can destroy it.
        preloadAdWorker = worker
        if (worker != null) {
            if (AdUtils.isAdEnabled()) {
                worker.load()
            }
        }
    }

    /** Called by [PreloadAdListener]. */
    internal fun markUnlocked() {
        // Unlocked only ever moves from false to true in this class.
        unlockedData.postValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // The reference is only dropped here; the view is not hidden.
        rewardTipView = null
        unlockAdWorker?.destroy()
        preloadAdWorker?.destroy()
    }
}
