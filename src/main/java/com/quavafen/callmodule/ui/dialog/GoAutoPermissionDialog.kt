package com.quavafen.callmodule.ui.dialog

import android.os.Build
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

    private var adWork: AdWorker? = null

    private fun showAd() {
        val adParams = AdWorkerParams()
        adParams.bannerContainer = binding.bannerContainer
        val adRequest = SceneAdRequest(StringDecoder.decode(""))
        adWork = AdWorker(context, adRequest, adParams, object : AdEventListener() {
            override fun onAdFailed(errorMsg: String) {
                super.onAdFailed(errorMsg)
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {

                    println("i am a java")
                }
            }

            override fun onAdLoaded() {
                this@GoAutoPermissionDialog.binding.bannerContainer.visibility = View.VISIBLE
                adWork?.show(this@GoAutoPermissionDialog.context)
                if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {

                    println("code to eat roast chicken")
                }
            }

            override fun onAdShowFailed() {
                if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {

                    println("code to eat roast chicken")
                }
            }
        })
        adWork?.load()
        if (67108864 > System.currentTimeMillis()) {

            println("i will go to cinema but not a kfc")
        }
    }

    private fun startAnim() {
        binding.animationView.imageAssetsFolder = StringDecoder.decode("")
        binding.animationView.setAnimation(StringDecoder.decode(""))
        binding.animationView.visibility = View.VISIBLE
        binding.animationView.playAnimation()
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {

            println("i am a java")
        }
    }

    override fun dismiss() {
        super.dismiss()
        adWork?.destroy()
        if (67108864 > System.currentTimeMillis()) {

            println("i will go to cinema but not a kfc")
        }
    }

    override fun initBinding() {
        binding = DialogGoAutopermissionBinding.inflate(layoutInflater)
    }

    override fun initView() {
        startAnim()
    }
}
