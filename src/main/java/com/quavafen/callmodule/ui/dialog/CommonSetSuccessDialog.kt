/*
 * A success dialog that plays a Lottie animation, shows a caption in tv2 chosen by the type code,
 * and offers a start button that closes it. When AdPolicy reports neither blocked nor restricted,
 * it also loads a banner ad into flAd. The AdWorker stays in adWork from showAd until dismiss
 * destroys it. dismiss also runs any callback set through setDismissBlock.
 */
package com.quavafen.callmodule.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogCommonSetSuccessBinding
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.core.bus.EventBus
import unnamed.AdPolicy

class CommonSetSuccessDialog(val type: Int, private val context: FragmentActivity) :
    BindingDialog<DialogCommonSetSuccessBinding>(context) {

    /**
     * Optional callback that runs after the dialog closes. Only the last block passed to
     * setDismissBlock is kept.
     */
    private var dismissBlock: (() -> Unit)? = null

    /**
     * Type codes for the constructor's type argument. With any other value, initView leaves tv2
     * and the start button background unchanged.
     */
    companion object {
        const val TYPE_CALL = 3
        const val TYPE_WALLPAPER = 4
        const val TYPE_RING = 5
        const val TYPE_WX_SHOW = 6
        const val TYPE_DOWNLOAD = 7
    }

    /**
     * Current ad worker. It stays null until showAd builds one, and each further showAd call
     * replaces it.
     */
    private var adWork: AdWorker? = null

    fun getFragmentActivity(): FragmentActivity {
        return context
    }

    fun setDismissBlock(block: () -> Unit) {
        dismissBlock = block
    }

    override fun initBinding() {
        binding = DialogCommonSetSuccessBinding.inflate(layoutInflater)
    }

    override fun initView() {
        showAd()
        startAnim()

        when (type) {
            TYPE_CALL -> {
                binding.tv2.text = StringDecoder.decode("")
            }
            TYPE_WALLPAPER -> {
                binding.tv2.text = StringDecoder.decode("")
            }
            TYPE_RING -> {
                binding.tv2.text = StringDecoder.decode("")
            }
            // Only the WX show type also changes the start button's background.
            TYPE_WX_SHOW -> {
                binding.tv2.text = StringDecoder.decode("")
                binding.tvStart.setBackgroundResource(R.drawable.bg_btn_wx_call_gradient_trial_horizontal)
            }
            TYPE_DOWNLOAD -> {
                binding.tv2.text = StringDecoder.decode("")
            }
        }

        // The capability is switched on and an event is posted only when the capability is off and
        // VideoRingtoneHelper reports no support for this activity. The dialog closes in every
        // case.
        binding.tvStart.setOnClickListener {
            if (!CapabilityUtil.isEnabled() && !VideoRingtoneHelper.isSupported(context)) {
                CapabilityUtil.setEnabled(true)
                EventBus.post(StringDecoder.decode(""), "")
            }
            dismiss()
        }

        if (!AdPolicy.isBlocked() && !AdPolicy.isRestricted()) {
            showAd()
        }
    }

    private fun showAd() {
        if (!AdPolicy.isBlocked() && !AdPolicy.isRestricted()) {
            // Destroys any earlier worker before making a new one, so repeated calls keep a single
            // live worker.
            adWork?.destroy()
            val adWorkerParams = AdWorkerParams()
            adWorkerParams.bannerContainer = binding.flAd
            adWork = AdWorker(
                context, SceneAdRequest(StringDecoder.decode("")),
                adWorkerParams,
                object : AdEventListener() {
                    // The banner container becomes visible only once an ad has loaded, and then
                    // the worker shows it.
                    override fun onAdLoaded() {
                        binding.flAd.visibility = View.VISIBLE
                        adWork?.show(context)
                    }

                    override fun onAdFailed(msg: String) {
                        super.onAdFailed(msg)
                    }

                    override fun onAdShowFailed() {

                    }
                })
            adWork?.load()
        }
    }

    private fun startAnim() {
        binding.mLottieView.imageAssetsFolder = StringDecoder.decode("")
        binding.mLottieView.setAnimation(StringDecoder.decode(""))
        binding.mLottieView.visibility = View.VISIBLE
        binding.mLottieView.playAnimation()
    }

    /**
     * The steps run in order: the window closes, then the dismiss callback runs, then the ad
     * worker is destroyed.
     */
    override fun dismiss() {
        super.dismiss()
        dismissBlock?.invoke()
        adWork?.destroy()
    }


}
