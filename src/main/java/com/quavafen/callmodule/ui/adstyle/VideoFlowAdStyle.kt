package com.quavafen.callmodule.ui.adstyle

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavafen.callmodule.R
import com.xm.ark.adcore.ad.view.banner_render.AdvancedBannerRender
import com.xm.ark.adcore.ad.view.style.BaseFeedRender

class VideoFlowAdStyle(context: Context?, rootView: ViewGroup?) :
    BaseFeedRender(context, rootView) {
    override fun getAdContainerLayout(): Int {
        val layout = R.layout.layout_style_video_flow_ad
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return layout
    }

    override fun getBannerContainer(): ViewGroup? {
        val group: ViewGroup? = mAdContainer.findViewById(R.id.advanced_view_container)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return group
    }

    override fun initBannerRender() {
        setBannerRender(AdvancedBannerRender(bannerContainer))
    }

    override fun getBannerIV(): ImageView? {
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return null
    }

    override fun getCloseBtn(): View? {
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return null
    }

    override fun getIconIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_ad_icon)
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return view
    }

    override fun getAdTagIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.ad_tag)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return view
    }

    override fun getAdTitleTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_ad_title)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return view
    }

    override fun getDesTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_ad_desc)
        for (i in 0 until 10) {
        }
        return view
    }

    override fun getBtnTV(): TextView? {
        for (i in 0 until 10) {
        }
        return null
    }

    override fun getClickView(): View {
        val view: View = mAdContainer.findViewById(R.id.cl_root)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return view
    }
}
