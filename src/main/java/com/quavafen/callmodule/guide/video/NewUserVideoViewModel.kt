/*
 * Loads pages of theme data for one category picked by name and publishes them through LiveData,
 * and runs a rewarded ad that ends its host activity once the ad closes or fails. getData finds
 * the category and fetches the first page. getNextPageData reuses the stored category ID and the
 * page counter, so it relies on getData having found a category first. Both share one atomic
 * loading flag, so a call made while a request runs is dropped. The ad worker is kept in a field
 * so the ad callbacks can reach it and onCleared can destroy it.
 */
package com.quavafen.callmodule.guide.video

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callshow.common.view.RewardVideoAdTipView
import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.repository.ThemeRequestData
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.bean.ErrorInfo
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.core.bus.EventBus
import com.obraren.tool.utils.FeatureFlags
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AdLoader
import unnamed.AdUtils

class NewUserVideoViewModel: ViewModel() {

    /**
     * Set by showRewardAd and destroyed in onCleared.
     */
    private var adWorker: AdWorker? = null

    private val mutableThemeList = MutableLiveData<List<ThemeData>>()
    val themeListLiveData: LiveData<List<ThemeData>>
        get() = mutableThemeList

    // 当前分类的ID
    private var categoryId = -1

    // 当前页码
    private var page = 1
    /**
     * True while a category or page request runs; it is cleared when a page result arrives or when
     * no category is found.
     */
    private val loading = AtomicBoolean(false)

    val repository = ThemeDataRepository()

    /**
     * These helpers read and write the instance's private state for the coroutine bodies and the
     * ad listener.
     */
    companion object {
        private fun getAdWorker(model: NewUserVideoViewModel) = model.adWorker

        private fun setCategoryId(model: NewUserVideoViewModel, categoryId: Int) {
            model.categoryId = categoryId
        }

        // Requests one page of eight themes for the category at the model's current page and hands
        // the list to onResult. Any exception yields an empty list, so observers get an empty page
        // rather than an error.
        private suspend fun loadThemeData(
            model: NewUserVideoViewModel,
            categoryId: Int,
            onResult: (List<ThemeData>) -> Unit
        ) {
            val requestData = ThemeRequestData(categoryId, false, types = 1, pageIndex = model.page, pageSize = 8, teamIndex = 1)
            try {
                val themeList = model.repository.autoChangeUrlToRequestTheme(requestData)
                // Advances only after a successful fetch: page 1 loads, then page becomes 2 for
                // the next call, while a failed request is retried at the same page.
                model.page = model.page + 1
                onResult(themeList.list)
            } catch (e: Exception) {
                onResult(arrayListOf())
            }
        }

        private fun getMutableThemeList(model: NewUserVideoViewModel) = model.mutableThemeList

        private fun getLoading(model: NewUserVideoViewModel) = model.loading

        private fun getCategoryId(model: NewUserVideoViewModel) = model.categoryId
    }

    fun getData() {
        // Drops the call if a load is already running.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            // The list is reversed before the search, so if several categories match, the last one
            // the repository returned is chosen.
            val category = repository.autoChangeUrlToRequestCategory(1).let { categoryResult ->
                categoryResult.reversed()
            }

            if (category.isEmpty()) {
                getLoading(this@NewUserVideoViewModel).set(false)
                return@launch
            }
            val targetCategory = category.firstOrNull { it.name == StringDecoder.decode("") }
            // With no match nothing is posted, so observers keep their previous list.
            if (targetCategory == null) {
                getLoading(this@NewUserVideoViewModel).set(false)
            }
            targetCategory?.let {
                setCategoryId(this@NewUserVideoViewModel, it.id)

                loadThemeData(this@NewUserVideoViewModel, getCategoryId(this@NewUserVideoViewModel)) {
                    getLoading(this@NewUserVideoViewModel).set(false)
                    getMutableThemeList(this@NewUserVideoViewModel).postValue(it)
                }
            }
        }
    }

    /**
     * Uses categoryId as stored, which is still -1 until getData has found a category.
     */
    fun getNextPageData() {
        if (!loading.compareAndSet(false, true)) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {

            loadThemeData(this@NewUserVideoViewModel, getCategoryId(this@NewUserVideoViewModel)) {
                getLoading(this@NewUserVideoViewModel).set(false)
                getMutableThemeList(this@NewUserVideoViewModel).postValue(it)
            }
        }
    }

    override fun onCleared() {
        adWorker?.destroy()
        super.onCleared()
    }

    /**
     * Loads a new worker only while ads are enabled. The ad shows from onAdLoaded only if the
     * activity is still alive. Load failure, show failure and closing all finish the activity.
     */
    fun showRewardAd(activity: Activity) {

        var rewardTipView: RewardVideoAdTipView? = null
        adWorker = AdLoader.createAdWorker(
            activity,
            SceneAdRequest(StringDecoder.decode("")),
            null,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    val adWorker = getAdWorker(this@NewUserVideoViewModel) ?: return
                    if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
                        adWorker.show(activity)
                    }
                }

                override fun onAdFailed(message: String?) {
                    finishActivity(activity)
                }

                override fun onAdShowed() {
                    // 广告展示时将标志位设置为true
                    FeatureFlags.setFlag(StringDecoder.decode(""), true)

                    // The tip view is attached to the activity on top when the ad shows, and it is
                    // kept so that onAdClosed can close it.
                    rewardTipView = RewardVideoAdTipView(ActivityUtils.getTopActivity(), null, 2).apply {
                        show(StringDecoder.decode(""), true)
                    }
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    finishActivity(activity)
                }

                override fun onAdClosed() {
                    // Closed and cleared before finishing, so the tip view does not outlive the
                    // ad.
                    rewardTipView?.close()
                    rewardTipView = null

                    finishActivity(activity)
                }

                override fun onAdShowFailed() {
                    finishActivity(activity)
                }
            }
        )
        adWorker?.apply {
            if (AdUtils.isAdEnabled()) {
                load()
            }
        }
    }

    /**
     * Each failure callback and onAdClosed route here. Subscribers to the bus event are notified
     * before the activity finishes.
     */
    fun finishActivity(activity: Activity) {
        EventBus.post(StringDecoder.decode(""), "")
        activity.finish()
    }

}
