/*
 * Shows a dialog over a FragmentActivity with HTML-formatted text, an asset-based animation and a
 * close button, all set up in initView. showAd builds an AdWorker that renders into adContainer,
 * reveals the container and shows the ad once it loads. dismiss destroys that worker after the
 * dialog closes.
 */
package com.quavafen.callmodule.ui.dialog

import android.view.View

import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity

import com.quavafen.callmodule.databinding.DialogSetWallpaperBinding
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest

class SetWallpaperDialog(private val context: FragmentActivity) : BindingDialog<DialogSetWallpaperBinding>(context) {

    private var adWork: AdWorker? = null


    /**
     * The banner container is set before loading so the ad renders inside adContainer. adWork is
     * assigned before load so the callback can reach the worker through it, and the container
     * becomes visible only after a successful load.
     */
    private fun showAd() {
        val adWorkerParam = AdWorkerParams().also {
            it.bannerContainer = binding.adContainer
        }

        adWork = AdWorker(context,
            SceneAdRequest(StringDecoder.decode("")),
            adWorkerParam,
            object : AdEventListener() {
                override fun onAdFailed(errorMsg: String) {
                    super.onAdFailed(errorMsg)
                }

                override fun onAdLoaded() {
                    binding.adContainer.visibility = View.VISIBLE
                    adWork?.show(getActivityContext())
                }

                override fun onAdShowFailed() {
                }
            })
        adWork?.load()
    }

    private fun startAnim() {
        with(binding.animView){
            // The images folder and animation file are both set before the view is made visible
            // and playback starts.
            imageAssetsFolder = StringDecoder.decode("")
            setAnimation(StringDecoder.decode(""))
            visibility = View.VISIBLE
        }
        binding.animView.playAnimation()
    }

    override fun dismiss() {
        super.dismiss()
        adWork?.destroy()
    }

    fun getActivityContext(): FragmentActivity {
        return context
    }

    override fun initBinding() {
        binding = DialogSetWallpaperBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The decoded string is parsed as HTML in compact mode, so its tags style the text instead
        // of appearing literally.
        binding.tvContent.text = HtmlCompat.fromHtml(StringDecoder.decode(""),HtmlCompat.FROM_HTML_MODE_COMPACT)
        startAnim()
        binding.ivClose.setOnClickListener{
            dismiss()
        }

    }
}
