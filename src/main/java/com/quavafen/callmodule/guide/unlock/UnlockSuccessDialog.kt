/*
 * Shows a dialog whose layout holds a confirm button and a banner ad container. initView logs the
 * show, starts the ad load and attaches a SingleClickListener with a one-second lock to the
 * button. That listener reads the callback stored through setOnClickCallback at tap time, so the
 * callback must be set before the user taps. onDestroy releases the ad worker that loadAd created.
 */
package com.quavafen.callmodule.guide.unlock

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import callshow.common.base.BaseFragmentDialog
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogUnlockSuccessBinding
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest
import unnamed.AdLoader
import unnamed.AdUtils
import unnamed.DebugLog

class UnlockSuccessDialog : BaseFragmentDialog<ViewBinding>() {

    /**
     * Kept so the load listener can show the ad and onDestroy can release it; it stays null until
     * loadAd runs.
     */
    private var adWorker: AdWorker? = null
    private var onClickCallback: (() -> Unit)? = null

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = DialogUnlockSuccessBinding.inflate(inflater)

    override fun initView(savedInstanceState: Bundle?) {
        DebugLog.logShow(StringDecoder.decode(""))
        loadAd()
        (binding as DialogUnlockSuccessBinding).confirmButton.let { confirmButton ->
            confirmButton.setOnClickListener(SingleClickListener(confirmButton, 1000L, this))
        }
    }

    private fun loadAd() {
        val adWorkerParams = AdWorkerParams().apply {
            bannerContainer = (binding as DialogUnlockSuccessBinding).adContainer
        }
        val worker = AdLoader.createAdWorker(
            requireContext(),
            SceneAdRequest(StringDecoder.decode("")),
            adWorkerParams,
            object : AdEventListener() {
                override fun onAdFailed(msg: String?) {
                    StringDecoder.decode("") + msg
                }

                override fun onAdLoaded() {
                    // Reads the field assigned below; the ad can be shown here because load() is
                    // called only after that assignment.
                    adWorker?.run {
                        val activity = requireActivity()
                        // Showing is skipped if ads have been disabled since the load began, or if
                        // the host activity is finishing or destroyed.
                        if (AdUtils.isAdEnabled() && !activity.isDestroyed && !activity.isFinishing) {
                            this.show(activity)
                        }
                    }

                }
            }
        )
        adWorker = worker

        adWorker?.run {
            if (AdUtils.isAdEnabled()) {
                this.load()
            }
        }
    }

    override fun initData() {

    }

    /**
     * Gives the dialog content equal left and right padding from the base_dp_32 dimension, with no
     * top or bottom padding.
     */
    override fun getPadding(): Rect = Rect(resources.getDimensionPixelSize(R.dimen.base_dp_32), 0, resources.getDimensionPixelSize(R.dimen.base_dp_32), 0)

    fun setOnClickCallback(callback: (() -> Unit)?) {
        this.onClickCallback = callback
    }

    fun getOnClickCallback(): (() -> Unit)? = onClickCallback

    override fun onDestroy() {
        adWorker?.destroy()
        super.onDestroy()
    }

}
