/*
 * Binds each ThemeData into one row of the recommendation dialog: it loads the cover image, shows
 * the type badge only for new items, and wires both the image and the OK button to the same
 * callback. BaseQuickAdapter calls convert once for each row it binds. Every tap calls the
 * RecommendDialogClick callback's enter() and then reports the click to Sensors Data tracking.
 */
package com.quavafen.callmodule.ui.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import callshow.common.util.PlaceholderHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.obraren.tool.image.glide.GlideApp

class OldUserCallShowRecommendAdapter(
    data: List<ThemeData>,
    private val clickEvent: RecommendDialogClick
) : BaseQuickAdapter<ThemeData, BaseViewHolder>(R.layout.dialog_old_user_call_show_recommend_item, data) {

    /**
     * These fields are reassigned on every convert call, so they always point at the views of the
     * row bound most recently.
     */
    private lateinit var ivContent: ImageView
    private lateinit var btnOk: Button

    /**
     * Nothing is bound when helper is null. When item is null, the views are looked up but left
     * untouched, so a recycled row keeps its earlier image and listeners.
     */
    override fun convert(helper: BaseViewHolder?, item: ThemeData?) {
        helper?.apply {
            val ivType = getView<ImageView>(R.id.iv_dialog_old_user_call_show_recommend_type)
            ivContent = getView(R.id.iv_dialog_old_user_call_show_recommend_content)
            btnOk = getView(R.id.btn_dialog_old_user_call_show_recommend_ok)

            item?.let {
                // Glide decodes the cover as a bitmap and fits it centered. It shows the
                // placeholder while loading, caches both the source and the transformed result on
                // disk, and cross-fades in.
                GlideApp.with(ivContent.context)
                    .asBitmap()
                    .load(item.coverUrl)
                    .fitCenter()
                    .placeholder(PlaceholderHelper.getPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(ivContent)
                // GONE removes the badge's space from the layout, whereas INVISIBLE would keep it.
                if (item.isNew) {
                    ivType.visibility = View.VISIBLE
                } else {
                    ivType.visibility = View.GONE
                }
                ivContent.setOnClickListener {
                    clickEvent.enter()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // The button fires the same enter() as the image, so both targets behave
                // identically.
                btnOk.setOnClickListener {
                    clickEvent.enter()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
