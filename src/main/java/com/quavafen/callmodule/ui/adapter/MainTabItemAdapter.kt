/*
 * Renders top navigation tabs and tracks a single selected one. setSelected clears the previous
 * TopTab's isSelect flag and sets the new one. It rebinds both rows and remembers the index.
 * convert reads each tab's flag to scale its label to 1.25 and play its Lottie animation, or to
 * return to normal size and stop it.
 */
package com.quavafen.callmodule.ui.adapter

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.TopTab
import unnamed.ImageHelper

class MainTabItemAdapter(data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_main_tab, data) {

    /**
     * -1 means nothing has been selected yet, so the first setSelected has no old tab to clear.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: Any) {
        convert(holder, item as TopTab)
    }

    fun setSelected(position: Int) {
        if (data.isNullOrEmpty()) {
            return
        }
        // Selecting the current tab again returns early, avoiding a rebind and an animation
        // restart.
        if (selectedPosition == position) {
            return
        }
        // Example: moving from 0 to 2 clears tab 0 and rebinds row 0, then marks tab 2 and rebinds
        // row 2.
        if (selectedPosition > -1) {
            (data[selectedPosition] as TopTab).isSelect = false
            notifyItemChanged(selectedPosition)
        }
        (data[position] as TopTab).isSelect = true
        notifyItemChanged(position)
        selectedPosition = position
    }

    protected fun convert(helper: BaseViewHolder, item: TopTab) {
        val tvCoinTip = helper.itemView.findViewById<TextView>(R.id.tv_coin_tip)
        val lottie = helper.itemView.findViewById<LottieAnimationView>(R.id.lv_nav)
        tvCoinTip.text = item.tabName
        tvCoinTip.isSelected = item.isSelect
        // The scale animates from the view's current scale, so rebinding a tab that is already
        // selected leaves it at 1.25.
        val scale = if (item.isSelect) 1.25f else 1f
        tvCoinTip.animate().scaleX(scale).scaleY(scale)
        if (item.isSelect) {
            ImageHelper.playLottie(lottie)
            lottie.playAnimation()
        } else {
            lottie.cancelAnimation()
            ImageHelper.stopLottie(lottie)
        }
    }
}
