/*
 * Runs a guide screen that picks a call-show theme, counts down, plays a reward video and then
 * applies the theme, leaving through interstitial ads and event-bus posts. getSingleData fetches
 * the categories and picks one according to fromSetting. It then makes the first theme current in
 * SettingCallShowManager and posts it to themeLiveData. startCountDown and applyTheme both lead to
 * loadRewardVideo, whose fail and close callbacks hand over to startSettingCallShow, which reports
 * its result through the setting LiveData. Call setFromSetting before getSingleData and
 * loadRewardVideo, since both branch on it.
 */
package com.quavafen.callmodule.guide.setting

import android.annotation.SuppressLint
import android.app.Application
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callshow.common.util.PreferenceDelegate
import callshow.common.util.ext.countDown
import callshow.common.view.RewardVideoAdTipView
import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callmodule.guide.SettingCallShowManager
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.repository.ThemeRequestData
import com.quavafen.callmodule.ui.dialog.DialogClickListener
import com.quavafen.callmodule.ui.dialog.OldUserCallShowRecommendDialog
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.core.bus.EventBus
import com.obraren.tool.utils.FeatureFlags
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AdLoader
import unnamed.AdUtils
import unnamed.DebugLog

/**
 * 新用户设置页ViewModel
 */
class NewUserSettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each ad worker is kept so onCleared can destroy it; each new load overwrites the previous
     * reference.
     */
    private var videoAdWorker: AdWorker? = null
    private var interstitialAdWorker: AdWorker? = null
    private var finishAdWorker: AdWorker? = null
    private var bannerAdWorker: AdWorker? = null
    /**
     * Held so cancelCountDown can cancel the running countdown.
     */
    private var countDownJob: Job? = null
    /**
     * Selects the reward ad scene, the category branch in getSingleData, the onAdShowed
     * bookkeeping and the events posted in finishActivity.
     */
    private var fromSetting = false

    /**
     * Kept across ad callbacks so onAdClosed can dismiss the tip it created in onAdShowed.
     */
    @SuppressLint("StaticFieldLeak")
    private var rewardTipView: RewardVideoAdTipView? = null
    /**
     * Becomes true once, either when the countdown ends or when cancelCountDown runs; the finish
     * log is written only if it was still false.
     */
    private val countDownFinished = AtomicBoolean(false)
    private val mutableSettingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val themeRepository: ThemeDataRepository = ThemeDataRepository()
    private val mutableThemeLiveData = MutableLiveData<ThemeData>()
    val themeLiveData: LiveData<ThemeData> = mutableThemeLiveData

    /**
     * Stored through PreferenceDelegate with default 1, so old-user requests continue from the
     * saved page on later launches.
     */
    private var pageIndex by PreferenceDelegate(StringDecoder.decode(""), 1)
    /**
     * -1 means no old-user page has loaded yet, and onAdShowed then leaves pageIndex as it is.
     */
    private var loadedPages = -1


    /**
     * Asks for the first page with a page size of 1. A failed request gives the callback an empty
     * list. If the callback itself throws, it is called a second time with an empty list.
     */
    private suspend fun loadThemeData(
        categoryDataItemId: Int,
        onListLoadComplete: (List<ThemeData>) -> Unit
    ) {
        val themeRequestData = ThemeRequestData(
            categoryDataItemId = categoryDataItemId,
            isFirst = true,
            types = 1,
            pageIndex = 1,
            pageSize = 1,
            teamIndex = 1
        )
        val themeData = try {
            themeRepository.autoChangeUrlToRequestTheme(themeRequestData)
        } catch (e: Exception) {
            onListLoadComplete(arrayListOf())
            return
        }
        try {
            onListLoadComplete(themeData.list)
        } catch (e: Exception) {
            onListLoadComplete(arrayListOf())
        }
    }

    private suspend fun loadOldUserThemeData(
        categoryDataItemId: Int,
        onListLoadComplete: (List<ThemeData>) -> Unit
    ) {
        // Unlike loadThemeData, this requests the stored pageIndex with teamIndex 2 and isFirst
        // false, so successive shown videos step through the category one theme at a time.
        val themeRequestData = ThemeRequestData(
            categoryDataItemId = categoryDataItemId,
            isFirst = false,
            types = 1,
            pageIndex = pageIndex,
            pageSize = 1,
            teamIndex = 2
        )
        val themeList = try {
            themeRepository.autoChangeUrlToRequestTheme(themeRequestData)
        } catch (e: Exception) {
            onListLoadComplete(arrayListOf())
            return
        }
        try {
            // next page to store once the reward video is shown, wrapping back to the first page
            loadedPages = if (pageIndex < themeList.total) {
                pageIndex + 1
            } else {
                1
            }
            onListLoadComplete(themeList.list)
        } catch (e: Exception) {
            onListLoadComplete(arrayListOf())
        }
    }

    /**
     * 开始广告倒计时
     */
    fun startCountDown(
        activity: FragmentActivity,
        adLocalPosition: String,
        onTick: (Int) -> Unit,
        onFinish: () -> Unit
    ) {
        // Four-second countdown on viewModelScope. onFinish and loadRewardVideo run on finish
        // whatever the flag holds; the flag only gates the log.
        countDownJob = countDown(
            sec = 4,
            onTick = onTick,
            onFinish = {
//比较并设置
                StringDecoder.decode("")
                if (countDownFinished.compareAndSet(false, true)) {
                    DebugLog.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        adLocalPosition
                    )
                }
                onFinish()
                loadRewardVideo(activity)
            },
            countDownScope = viewModelScope
        )
    }

    /**
     * On an empty list, neither SettingCallShowManager nor themeLiveData changes. postValue is
     * used because this runs from a coroutine.
     */
    private fun setFirstTheme(themeList: List<ThemeData>) {
        if (themeList.isNotEmpty()) {
            StringDecoder.decode("") + themeList[0]
            SettingCallShowManager.setCurrentTheme(themeList[0])
            mutableThemeLiveData.postValue(themeList[0])
        } else {
            StringDecoder.decode("")
        }
    }

    /**
     * The flag is set before the cancel, so a countdown that finishes at the same moment skips its
     * log.
     */
    fun cancelCountDown() {
        countDownFinished.set(true)
        countDownJob?.let {
            it.cancel()
        }
    }

    /**
     * Sets the flag, builds a scene request whose scene depends on fromSetting, and loads the
     * reward video. The listener then drives the flow on to startSettingCallShow.
     */
    fun loadRewardVideo(
        activity: FragmentActivity,
    ) {
        FeatureFlags.putBoolean(StringDecoder.decode(""), true)

        val sceneAdRequest = SceneAdRequest(
            if (fromSetting) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("")
            }
        )
        videoAdWorker = AdLoader.createAdWorker(
            getApplication(),
            sceneAdRequest,
            null,
            object : AdEventListener() {
                // Shows the ad only while ads are enabled and the activity is alive; otherwise
                // this callback does nothing.
                override fun onAdLoaded() {
                    videoAdWorker?.let {
                        if (AdUtils.isAdEnabled()) {
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                it.show(activity)
                            }
                        }
                    }
                }

                // A failed load still starts the setting, so the flow continues without a video.
                override fun onAdFailed(msg: String?) {
                    startSettingCallShow(activity)
                }

                // Dismisses the tip first, then continues to the setting as on failure.
                override fun onAdClosed() {
                    rewardTipView?.dismiss()
                    rewardTipView = null
                    startSettingCallShow(activity)
                }

                // Only outside the setting path is the next page committed to pageIndex, the show
                // time stamped and the show count incremented.
                override fun onAdShowed() {
                    if (isFromSetting()) {
                        FeatureFlags.putBoolean(StringDecoder.decode(""), true)
                    } else {
                        if (loadedPages != -1) {
                            pageIndex = loadedPages
                        }
                        FeatureFlags.putLong(StringDecoder.decode(""), System.currentTimeMillis())
                        GuideConfig.setShowCount(GuideConfig.getShowCount() + 1)
                    }
                    // The tip is attached to whichever activity is on top when the ad shows.
                    rewardTipView = RewardVideoAdTipView(ActivityUtils.getTopActivity())
                    rewardTipView?.show(StringDecoder.decode(""), true)
                }
            }
        )
        // With ads disabled, nothing is loaded and the setting starts at once; a null worker does
        // neither.
        videoAdWorker?.let {
            if (AdUtils.isAdEnabled()) {
                it.load()
            } else {
                startSettingCallShow(activity)
            }
        }
    }

    /** The start button: the theme is applied now, after the reward video as when the countdown ends. */
    fun applyTheme(activity: FragmentActivity) {
        // Marks the countdown finished and cancels it before loading the video directly.
        cancelCountDown()
        loadRewardVideo(activity)
    }

    /** The set theme has been previewed: the guide ends. */
    fun postFirstTheme(activity: FragmentActivity) {
        finishActivity(activity)
    }

    /**
     * Setting failed: the old-user themes are recommended in a carousel instead (a theme opens its
     * detail page); reload asks for them again.
     */
    fun loadOldUser(activity: FragmentActivity) {
        viewModelScope.launch {
            // If no category matches the name, the coroutine returns and no dialog is shown.
            val categoryBean = themeRepository.autoChangeUrlToRequestCategory(1)
                .firstOrNull { it.name == StringDecoder.decode("") } ?: return@launch
            val themes = mutableListOf<ThemeData>()
            // The list is filled through the callback and stays empty on failure; the dialog is
            // still shown.
            loadOldUserThemeData(categoryBean.id) { themes.addAll(it) }
            // lateinit lets the reload listener refer to the dialog it is passed into.
            lateinit var dialog: OldUserCallShowRecommendDialog
            dialog = OldUserCallShowRecommendDialog(themes, activity, object : DialogClickListener {
                override fun reload() {
                    viewModelScope.launch {
                        loadOldUserThemeData(categoryBean.id) { dialog.updateAdapter(it) }
                    }
                }
            })
            dialog.show(dialog.getCustomTag())
        }
    }

    fun startSettingCallShow(activity: FragmentActivity) {
        // The setting result is posted to the setting LiveData for the screen to observe.
        SettingCallShowManager.startSettingCallShow(activity) {
            getSettingLiveData().postValue(it)
        }
    }

    fun getSingleData() {
        viewModelScope.launch {
            // Reversed, so categoryList[0] is the last category the repository returned.
            val categoryList = themeRepository
                .autoChangeUrlToRequestCategory(1)
                .reversed()
            if (categoryList.isNotEmpty()) {
                StringDecoder.decode("") + categoryList[0].name
                // Outside the setting path, the category is picked by name and the stored page is
                // used. From setting, the first category of the reversed list is used.
                if (!isFromSetting()) {
                    val categoryBean = categoryList.firstOrNull { categoryBean ->
                        categoryBean.name == StringDecoder.decode("")
                    } ?: return@launch
                    loadOldUserThemeData(categoryBean.id) {
                        setFirstTheme(it)
                    }
                } else {
                    loadThemeData(categoryList[0].id) {
                        setFirstTheme(it)
                    }
                }
            } else {
                StringDecoder.decode("")
            }
        }
    }

    fun loadExitAd(activity: FragmentActivity) {
        // Every failure or close callback finishes the activity. The worker is kept only so
        // onCleared can destroy it.
        finishAdWorker = AdLoader.loadInterstitialAd(
            activity,
            StringDecoder.decode(""),
            object : AdLoader.AdCallback {
                override fun onAdFailed(msg: String?) {
                    finishActivity(activity)
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    finishActivity(activity)
                }

                override fun onAdShowFailed() {
                    finishActivity(activity)
                }

                override fun onAdClosed() {
                    finishActivity(activity)
                }

            }
        )
    }

    /**
     * Same routing as loadExitAd under a different ad position; any outcome ends in
     * finishActivity.
     */
    fun loadInterstitialAd(activity: FragmentActivity) {
        interstitialAdWorker = AdLoader.loadInterstitialAd(
            activity,
            StringDecoder.decode(""),
            object : AdLoader.AdCallback {
                override fun onAdFailed(msg: String?) {
                    finishActivity(activity)
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    finishActivity(activity)
                }

                override fun onAdShowFailed() {
                    finishActivity(activity)
                }

                override fun onAdClosed() {
                    finishActivity(activity)
                }

            })
    }

    /**
     * The banner is loaded into the given container, and the worker is kept for destruction in
     * onCleared.
     */
    fun loadBannerAd(container: ViewGroup) {
        bannerAdWorker = AdLoader.loadBannerAd(
            getApplication(),
            StringDecoder.decode(""),
            container
        )
    }

    /**
     * The event depends on fromSetting and, when it is true, on whether the guide finished or the
     * reward was watched, checked in that order. The activity finishes in every case.
     */
    fun finishActivity(activity: FragmentActivity) {
        if (fromSetting) {
            if (GuideConfig.isGuideFinished()) {
                EventBus.post(StringDecoder.decode(""), "")
            } else if (GuideConfig.isRewardWatched()) {
                EventBus.post(StringDecoder.decode(""), "")
            } else {
                EventBus.post(StringDecoder.decode(""), "")
            }
        } else {
            EventBus.post(StringDecoder.decode(""), "")
        }
        activity.finish()
    }


    /**
     * Returns the mutable instance, so both the setting callback and outside callers can post to
     * it.
     */
    fun getSettingLiveData(): MutableLiveData<Boolean> {
        return mutableSettingLiveData
    }

    /**
     * Destroys every ad worker still held and drops the tip view reference when the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        rewardTipView = null
        videoAdWorker?.destroy()
        finishAdWorker?.destroy()
        bannerAdWorker?.destroy()
        interstitialAdWorker?.destroy()
    }

    fun isFromSetting(): Boolean {
        return fromSetting
    }

    fun setFromSetting(fromSetting: Boolean) {
        this.fromSetting = fromSetting
    }
}
