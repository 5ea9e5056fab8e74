/*
 * A dialog that holds only a banner ad. initView calls setupAd, which loads an ad into flAd only
 * when AdPolicy reports neither blocked nor restricted. The worker is destroyed when the dialog's
 * window detaches. Because mAdWorker is lateinit, it exists only if the policy check passed.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import com.quavafen.callmodule.databinding.DialogExitSceneSdkBinding
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest
import unnamed.AdPolicy

/**
 * Des: 初始化banner
 */
class ExitSceneSdkDialog(val activity: Activity) :
    BindingDialog<DialogExitSceneSdkBinding>(activity) {

    /**
     * Assigned only inside setupAd's policy branch, so code outside the ad callbacks must check
     * isInitialized before using it.
     */
    private lateinit var mAdWorker: AdWorker

    override fun initBinding() {
        binding = DialogExitSceneSdkBinding.inflate(layoutInflater)
    }

    override fun initView() {
        setupAd()
    }

    private fun setupAd() {
        if (!AdPolicy.isBlocked() && !AdPolicy.isRestricted()) {
            val params = AdWorkerParams()
            params.bannerContainer = binding.flAd

            mAdWorker = AdWorker(
                activity, SceneAdRequest(StringDecoder.decode("")),
                params,
                object : AdEventListener() {
                    override fun onAdLoaded() {
                        // Removes any views already in flAd before the worker shows the loaded ad.
                        binding.flAd.removeAllViews()
                        mAdWorker.show(activity)
                    }

                    // These callbacks are empty, so failures, clicks, video end, shows and closes
                    // do not change the dialog.
                    override fun onAdFailed(msg: String) {

                    }

                    override fun onAdClicked() {

                    }

                    override fun onVideoFinish() {

                    }

                    override fun onAdShowed() {

                    }

                    override fun onAdClosed() {

                    }

                    override fun onAdShowFailed() {

                    }
                })

            mAdWorker.load()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Covers the case where the policy check skipped setupAd's branch and the lateinit field
        // was never assigned; touching it then would throw.
        if (::mAdWorker.isInitialized) {
            mAdWorker.destroy()
        }
    }
}
