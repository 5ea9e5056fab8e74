package com.quavafen.callmodule.ui.adstyle

import android.content.Context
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
        return layout
    }

    override fun getBannerContainer(): ViewGroup? {
        val group: ViewGroup? = mAdContainer.findViewById(R.id.advence_container)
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
        return null
    }

    override fun getCloseBtn(): View? {
        val view: View? = mAdContainer.findViewById(R.id.iv_close)
        return view
    }

    override fun getIconIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_icon)
        return view
    }

    override fun getAdTagIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_sign)
        return view
    }

    override fun getAdTitleTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_title)
        return view
    }

    override fun getDesTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_desc)
        return view
    }

    override fun getBtnTV(): TextView? {
        return null
    }

    override fun getClickView(): View {
        val container: View = mAdContainer
        return container
    }
}
