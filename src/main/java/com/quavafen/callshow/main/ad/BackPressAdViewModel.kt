/*
 * Loads a feed ad into a container supplied by the caller and shows it when it arrives, while a
 * timeout runs alongside the load. A coroutine on viewModelScope waits 3000 ms. It then calls the
 * close callback if no load has been reported and the activity is not finishing. A failed load or
 * a failed show calls the same callback. The AdWorker is kept in the ViewModel so the listener can
 * show it, and it is destroyed in onCleared.
 */
package com.quavafen.callshow.main.ad

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.main.MainBackPressed
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 按返回键时展示的信息流广告ViewModel
 */
class BackPressAdViewModel(application: Application) :
    AndroidViewModel(application) {

    private var adWorker: AdWorker? = null

    // 广告加载超时时间（毫秒）
    private val timeoutMillis = 3000L

    // 广告是否已加载
    @Volatile
    private var adLoaded = false

    /**
     * 加载并展示信息流广告
     * @param activity 用于展示广告的Activity
     * @param adContainer 广告容器
     * @param onAdClosed 广告超时未加载、加载失败或展示失败时的回调
     */
    fun loadBackPressFlowAd(
        activity: Activity,
        adContainer: ViewGroup,
        onAdClosed: () -> Unit
    ) {
        // 构建广告请求
        val request = SceneAdRequest(StringDecoder.decode(""))
        // The container goes to the worker through its params, so the ad view renders inside the
        // caller's layout rather than in a window of its own.
        val adWorkerParams = AdWorkerParams().apply {
            setBannerContainer(adContainer)
        }

        // 启动超时协程
        viewModelScope.launch(Dispatchers.Main) {
            // A load that arrives before the 3000 ms mark sets adLoaded and suppresses the
            // callback. A later load has no effect here, because the callback has already run by
            // then.
            delay(timeoutMillis)
            // 超时后，如果Activity还在且广告未加载完成，则执行回调
            if (!adLoaded && !activity.isFinishing) {
                onAdClosed()
            }
        }

        adWorker = AdWorker(
            activity,
            request,
            adWorkerParams,
            object : AdEventListener() {
                override fun onAdLoaded() {
                    // 标记广告已加载
                    adLoaded = true
                    // 广告加载成功，展示广告
                    if (!activity.isFinishing && MainBackPressed.isAdShown()) {
                        // A loaded ad is shown only while MainBackPressed.isAdShown() is true and
                        // the activity is alive. Otherwise nothing is shown, and no callback fires
                        // from here.
                        adWorker?.show(activity)
                    }
                }

                // The error text is ignored. Any load failure closes at once instead of waiting
                // for the timeout.
                override fun onAdFailed(errorMsg: String?) {
                    // 广告加载失败，直接执行回调
                    onAdClosed.invoke()
                }

                override fun onAdShowFailed() {
                    // 广告展示失败，直接执行回调
                    onAdClosed.invoke()
                }

                // Nothing is done on a successful show. The screen stays open until something else
                // finishes it.
                override fun onAdShowed() {
                    // 广告展示成功
                }
            }
        )
        // The timeout coroutine is already running when the load starts, so the 3000 ms budget
        // includes the creation of the worker.
        adWorker?.load()
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the worker together with the ViewModel, so a load still in flight cannot show
        // into a cleared screen.
        adWorker?.destroy()
    }
}
