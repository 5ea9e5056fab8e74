/*
 * A dialog that inflates its layout from a generated binding, plays an asset animation once its
 * view is set up, and can load a banner ad into the layout's banner container through an AdWorker
 * held in adWork. The banner container is made visible and the ad is shown only from the load
 * callback, and dismissing the dialog destroys any worker that was created.
 */
package com.quavafen.callmodule.ui.dialog

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.quavafen.callmodule.databinding.DialogGoAutopermissionBinding
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest

class GoAutoPermissionDialog(val context: FragmentActivity) :
    BindingDialog<DialogGoAutopermissionBinding>(context) {

    /**
     * Null until showAd runs; it is kept as a field so the load callback can show it and dismiss
     * can destroy it.
     */
    private var adWork: AdWorker? = null

    private fun showAd() {
        val adParams = AdWorkerParams()
        adParams.bannerContainer = binding.bannerContainer
        val adRequest = SceneAdRequest(StringDecoder.decode(""))
        // The listener reaches the worker through the adWork field, which is assigned here before
        // load is called below.
        adWork = AdWorker(context, adRequest, adParams, object : AdEventListener() {
            override fun onAdFailed(errorMsg: String) {
                super.onAdFailed(errorMsg)
            }

            override fun onAdLoaded() {
                binding.bannerContainer.visibility = View.VISIBLE
                adWork?.show(context)
            }

            override fun onAdShowFailed() {
            }
        })
        // Loading starts only after adWork is assigned, so onAdLoaded finds a non-null worker to
        // show.
        adWork?.load()
    }

    /**
     * Sets the image asset folder and the animation file before making the view visible and
     * starting playback.
     */
    private fun startAnim() {
        binding.animationView.imageAssetsFolder = StringDecoder.decode("")
        binding.animationView.setAnimation(StringDecoder.decode(""))
        binding.animationView.visibility = View.VISIBLE
        binding.animationView.playAnimation()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the base dismiss, and the ?. call skips it when showAd never created a
        // worker.
        adWork?.destroy()
    }

    override fun initBinding() {
        binding = DialogGoAutopermissionBinding.inflate(layoutInflater)
    }

    override fun initView() {
        startAnim()
    }
}
