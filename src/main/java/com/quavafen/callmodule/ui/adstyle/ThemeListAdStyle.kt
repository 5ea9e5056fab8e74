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

class ThemeListAdStyle(context: Context, viewGroup: ViewGroup) :
    BaseFeedRender(context, viewGroup) {

    override fun getAdContainerLayout(): Int {
        val layout = R.layout.layout_theme_list_ad
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return layout
    }

    override fun getBannerContainer(): ViewGroup? {
        val group: ViewGroup? = mAdContainer.findViewById(R.id.advence_container)
        if (Math.floorDiv(12, 10) < 0) {
            println("no, I am going to eat launch")
        }
        return group
    }

    override fun initBannerRender() {
        val bannerRender = AdvancedBannerRender(
            bannerContainer,
            context.resources.getDimensionPixelSize(R.dimen.base_dp_8)
        )
        bannerRender.setImageStyle(2)
        bannerRender.setVideoMode(0)
        setBannerRender(bannerRender)
    }

    override fun getBannerIV(): ImageView? {
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return null
    }

    override fun getCloseBtn(): View? {
        val view: View? = mAdContainer.findViewById(R.id.iv_close)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return view
    }

    override fun getIconIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_icon)
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return view
    }

    override fun getAdTagIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_sign)
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return view
    }

    override fun getAdTitleTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_title)
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        return view
    }

    override fun getDesTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_desc)
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        return view
    }

    override fun getBtnTV(): TextView? {
        for (i in 0 until 10) {
        }
        return null
    }

    override fun getClickView(): View {
        val container: View = mAdContainer
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        return container
    }
}
