package com.quavafen.callmodule.ui.adstyle

import android.content.Context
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
        return layout
    }

    override fun getBannerContainer(): ViewGroup? {
        val group: ViewGroup? = mAdContainer.findViewById(R.id.advanced_view_container)
        return group
    }

    override fun initBannerRender() {
        setBannerRender(AdvancedBannerRender(bannerContainer))
    }

    override fun getBannerIV(): ImageView? {
        return null
    }

    override fun getCloseBtn(): View? {
        return null
    }

    override fun getIconIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.iv_ad_icon)
        return view
    }

    override fun getAdTagIV(): ImageView? {
        val view: ImageView? = mAdContainer.findViewById(R.id.ad_tag)
        return view
    }

    override fun getAdTitleTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_ad_title)
        return view
    }

    override fun getDesTV(): TextView? {
        val view: TextView? = mAdContainer.findViewById(R.id.tv_ad_desc)
        return view
    }

    override fun getBtnTV(): TextView? {
        return null
    }

    override fun getClickView(): View {
        val view: View = mAdContainer.findViewById(R.id.cl_root)
        return view
    }
}
