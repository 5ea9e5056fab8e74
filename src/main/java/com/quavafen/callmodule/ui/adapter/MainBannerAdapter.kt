/*
 * Binds Banner items into a banner list, loading each banner's bg image and showing or hiding its
 * badge. A tap on the row's root container opens a router route from a decoded path. It passes an
 * int extra of 1 when the banner's type is 0 and 2 otherwise. It then sends a MessageUtil report
 * whose label also depends on the type, and records the click for analytics.
 */
package com.quavafen.callmodule.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import callshow.common.util.MessageUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.base.ext.hide
import com.quavafen.base.ext.show
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.Banner
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.image.api.load

class MainBannerAdapter(list: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_main_banner, list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any element that is not a Banner fails this cast.
        convert(holder, item as Banner?)
    }

    protected fun convert(helper: BaseViewHolder?, item: Banner?) {
        if (helper == null || item == null) {
            return
        }
        val bg = helper.getView<ImageView>(R.id.item_iv_banner)
        bg.load {
            source(item.bg)
        }
        val badge = helper.getView<View>(R.id.item_iv_badge)
        if (item.badge) badge.show() else badge.hide()
        // If the lookup yields null, the safe call leaves the row without a click handler.
        val container: ViewGroup? = helper.getView<ConstraintLayout?>(R.id.root_container)
        container?.setOnClickListener { v ->
            ARouter.getInstance().build(
                StringDecoder.decode("")
            ).withInt(
                StringDecoder.decode(""),
                if (item.type == 0) 1 else 2
            ).navigation()

            // The report goes out after navigation is requested, so it does not wait on the route.
            MessageUtil.report(
                MessageUtil.category,
                StringDecoder.decode(""),
                StringDecoder.decode(if (item.type == 0) "" else ""),
                null,
                null,
                12
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
