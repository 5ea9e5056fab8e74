/*
 * Backs a ringtone screen: it loads ringtone categories and paged ringtone lists from RingtoneApi
 * into LiveData, gates the ringtone-setting step behind a rewarded ad, and turns a downloaded
 * theme video into the system ringtone. Network and file work runs on Dispatchers.IO and publishes
 * through postValue, and an empty list stands for a failure, missing data or the end of the list.
 * The ad path goes from handleShowSettingRewardAd, sometimes through a tip dialog, to
 * loadRewardAd, whose callback tells the caller whether to go on. downloadRingtone downloads the
 * video, extracts its audio and hands off to applyRingtone, which posts a RingtoneSettingState
 * carrying the list position.
 */
package com.quavafen.callmodule.ringtone.vm

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callshow.common.util.VideoFileUtils
import callshow.common.view.RewardVideoAdTipView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callmodule.data.repository.CallShowRepository
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callmodule.ringtone.bean.RingtoneSettingState
import com.quavafen.callmodule.ringtone.dialog.RingtoneRewardTipDialog
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.response.IResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import unnamed.AdLoader
import unnamed.AdUtils
import unnamed.ChannelUtils
import unnamed.DebugLog
import unnamed.LikedThemeStore
import unnamed.MediaScanner
import unnamed.RingtoneApi
import unnamed.RingtoneRecorder
import java.io.File
import java.net.URLDecoder
import java.util.Random

/**
 * Extends AndroidViewModel so getApplication() supplies the Application context used for ad
 * workers and for setting the system ringtone.
 */
class RingtoneViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = CallShowRepository()

    private val categoriesData = MutableLiveData<List<CategoryBean>>()
    val categories: LiveData<List<CategoryBean>> = categoriesData

    private val themesData = MutableLiveData<List<ThemeData>>()
    val themes: LiveData<List<ThemeData>> = themesData

    private val settingStateData = MutableLiveData<RingtoneSettingState>()
    val settingState: LiveData<RingtoneSettingState> = settingStateData

    /**
     * The ad workers are held in fields so that listener callbacks can reach them and onCleared
     * can destroy them.
     */
    private var rewardAdWorker: AdWorker? = null
    @SuppressLint("StaticFieldLeak")
    private var rewardTipView: RewardVideoAdTipView? = null
    private var insertAdWorker: AdWorker? = null

    // 初始分页
    var page: Int = 1
        /**
         * Only loadRingtoneItems writes this, either from its page argument or from the server's
         * currPage plus one.
         */
        private set

    /**
     * Creates a reward ad worker and loads it only while ads are enabled. The callback receives
     * true when the ad closes and on every failure path, and it never receives false here.
     */
    private fun loadRewardAd(activity: Activity, callback: (isSuccess: Boolean) -> Unit) {
        rewardAdWorker = AdLoader.createAdWorker(
            getApplication(),
            SceneAdRequest(StringDecoder.decode("")),
            null,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    // The ad is shown only if ads are still enabled and the activity is neither
                    // destroyed nor finishing when loading completes.
                    rewardAdWorker?.takeIf { AdUtils.isAdEnabled() }?.run {
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            show(activity)
                        }
                    }
                }

                // A closed ad counts as success, and the tip view shown in onAdShowed is dismissed
                // and released.
                override fun onAdClosed() {
                    callback.invoke(true)
                    rewardTipView?.dismiss()
                    rewardTipView = null
                }

                // A failed load still reports true, so the caller continues as if the ad had been
                // watched.
                override fun onAdFailed(msg: String?) {
                    callback.invoke(true)
                }

                override fun onAdShowFailed() {
                    callback.invoke(true)
                }

                // Once the reward ad is visible, a second ad worker is created and a tip view is
                // shown over the current top activity.
                override fun onAdShowed() {
                    viewModelScope.launch(Dispatchers.Main) {
                        insertAdWorker = AdLoader.createAdWorker(
                            getApplication(),
                            SceneAdRequest(StringDecoder.decode("")),
                            null,
                            object : AdEventListener() {
                                override fun onAdLoaded() {
                                    // The second ad is shown on whatever activity is on top when
                                    // it finishes loading, not on the activity passed in.
                                    insertAdWorker?.run {
                                        val topActivity = ActivityUtils.getTopActivity()
                                        if (AdUtils.isAdEnabled() && !topActivity.isDestroyed && !topActivity.isFinishing) {
                                            show(topActivity)
                                        }
                                    }
                                }
                            }
                        )
                        // The second worker loads only after 10 * 1000 = 10000 ms, and only if ads
                        // are still enabled at that moment.
                        delay(10 * 1000L)
                        insertAdWorker?.takeIf { AdUtils.isAdEnabled() }?.run {
                            load()
                        }
                    }
                    rewardTipView = RewardVideoAdTipView(ActivityUtils.getTopActivity())
                    rewardTipView?.show(StringDecoder.decode(""), false)
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    callback.invoke(true)
                }
            }
        )
        rewardAdWorker?.takeIf { AdUtils.isAdEnabled() }?.run {
            load()
        }
    }

    /**
     * When ads are disabled, this succeeds at once. When the channel differs from the decoded
     * value or the activity is not a FragmentActivity, it goes straight to the reward ad.
     * Otherwise it first shows a tip dialog.
     */
    fun handleShowSettingRewardAd(activity: Activity, block: (isSuccess: Boolean) -> Unit) {
        if (!AdUtils.isAdEnabled()) {
            // 广告已免费
            block.invoke(true)
            return
        }

        // The dialog needs supportFragmentManager, which only a FragmentActivity provides.
        if (StringDecoder.decode("") != ChannelUtils.getChannel(activity) || activity !is FragmentActivity) {
            loadRewardAd(activity, block)
            return
        }

        RingtoneRewardTipDialog().run {
            // Declining in the dialog is the only path that reports false.
            resultCallback = {
                if (it) {
                    loadRewardAd(activity, block)
                } else {
                    block.invoke(false)
                }
            }
            show(activity.supportFragmentManager, StringDecoder.decode(""))
        }
    }

    /**
     * When data is null, nothing is posted, so observers keep their previous value. Both an empty
     * parse result and a failure post a new empty list.
     */
    fun getRingtoneCategory() {
        viewModelScope.launch(Dispatchers.IO) {

            RingtoneApi.getRingtoneCategory(12, object : IResponse<Any> {
                override fun onSuccess(data: Any?) {
                    if (null != data) {
                        val list = JSON.parseArray(data.toString(), CategoryBean::class.java)
                        if (list.isEmpty()) {
                            categoriesData.postValue(mutableListOf())
                        } else {
                            categoriesData.postValue(list)
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    categoriesData.postValue(mutableListOf())
                }

            })

        }
    }

    /**
     * Drops the tip view reference and destroys both ad workers when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        rewardTipView = null
        rewardAdWorker?.destroy()
        insertAdWorker?.destroy()
    }

    /**
     * Passing the default -1 keeps the current page, which the previous successful response
     * advanced. Any other value resets paging to that page.
     */
    fun loadRingtoneItems(categoryId: Int, page: Int = -1) {
        if (page != -1) {
            this.page = page
        }

        viewModelScope.launch(Dispatchers.IO) {

            RingtoneApi.getRingtoneList(
                categoryId,
                false,
                this@RingtoneViewModel.page,
                5,
                18,
                12,
                object : IResponse<Any> {
                    override fun onSuccess(data: Any?) {
                        if (null == data) {
                            themesData.postValue(mutableListOf())
                        } else {
                            // The payload is decrypted with EncodeUtils.decryptByPublic,
                            // URL-decoded and then parsed as a ThemeList.
                            val result = JSON.parseObject(
                                URLDecoder.decode(EncodeUtils.decryptByPublic(data.toString()), StringDecoder.decode("")),
                                ThemeList::class.java)
                            // For example, a response with currPage 3 sets page to 4, so the next
                            // call without a page argument requests page 4.
                            this@RingtoneViewModel.page = result.currPage + 1
                            // An empty list means there are no more pages, and observers receive
                            // an empty list.
                            if (result.list.isEmpty()) {
                                //已经到底
                                themesData.postValue(mutableListOf())
                            } else {
                                themesData.postValue(result.list.map {
                                    // Each item's ringtoneHot is overwritten with a random value
                                    // from 30 to 89, because nextInt(60) yields 0 to 59.
                                    it.ringtoneHot = Random().nextInt(60) + 30
                                    it
                                })
                            }
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        themesData.postValue(mutableListOf())
                    }

                })
        }
    }

    /**
     * Returns the launched Job. The video is saved under a path derived from data.id, and its
     * audio is then extracted into a path derived from data.songName.
     */
    fun downloadRingtone(position: Int, data: ThemeData) = viewModelScope.launch(Dispatchers.IO) {
        repository.downThemeVideo(data.videoUrl, LikedThemeStore.getVideoPath(data.id))
            .collect(object : FlowCollector<File?> {

                override suspend fun emit(value: File?) {
                    // A null File means the download failed. That case and a failed extraction
                    // both post a failed state with the same position.
                    if (value != null) {
                        val savePath = LikedThemeStore.getRingtonePath(data.songName)
                        // Extraction reads the same path that downThemeVideo was given, not the
                        // returned File.
                        val saveFlag = VideoFileUtils.extractAudio(LikedThemeStore.getVideoPath(data.id), savePath, "")
                        if (saveFlag) {
                            // The extracted audio file is scanned before it is set as the
                            // ringtone.
                            MediaScanner.scan(savePath)
                            applyRingtone(position, savePath, data)
                        } else {
                            DebugLog.log(StringDecoder.decode(""), data.songName, StringDecoder.decode(""))
                            settingStateData.postValue(
                                RingtoneSettingState(
                                    false,
                                    message = StringDecoder.decode(""),
                                    position = position
                                )
                            )
                        }
                    } else {
                        DebugLog.log(StringDecoder.decode(""), data.songName, StringDecoder.decode(""))
                        settingStateData.postValue(
                            RingtoneSettingState(
                                false,
                                message = StringDecoder.decode(""),
                                position = position
                            )
                        )
                    }
                }
            })
    }

    @WorkerThread
    fun applyRingtone(position: Int, savePath: String, data: ThemeData) {
        // On success it posts a state with an empty message and records the video URL with
        // RingtoneRecorder. On failure it posts a failed state with a decoded message.
        if (SystemUtil.setSystemRingtone(getApplication(), savePath)) {
            DebugLog.log(StringDecoder.decode(""), data.songName, StringDecoder.decode(""))
            settingStateData.postValue(
                RingtoneSettingState(
                    true,
                    message = "",
                    position = position
                )
            )
            RingtoneRecorder.record(data.videoUrl)
        } else {
            DebugLog.log(StringDecoder.decode(""), data.songName, StringDecoder.decode(""))
            settingStateData.postValue(
                RingtoneSettingState(
                    false,
                    message = StringDecoder.decode(""),
                    position = position
                )
            )
        }
    }

}
