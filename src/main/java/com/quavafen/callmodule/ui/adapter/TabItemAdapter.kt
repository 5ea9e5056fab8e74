/*
 * Shows wallpaper category tabs and keeps at most one of them selected. setSelected moves the
 * isSelect flag from the previous bean to the new one and refreshes only those two rows. convert
 * then copies each bean's name and isSelect state onto its row.
 */
package com.quavafen.callmodule.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quavafen.callmodule.R
import com.norvarix.wxshow.bean.WallPaperCategoryBean
import unnamed.ImageHelper

class TabItemAdapter(data: MutableList<WallPaperCategoryBean>) : BaseQuickAdapter<WallPaperCategoryBean, BaseViewHolder>(R.layout.item_main_tab, data) {
    /**
     * This is the index in data of the selected tab, where -1 means no tab has been chosen yet.
     */
    private var selectedPosition = -1

    /**
     * This override only delegates to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    fun setSelected(idx: Int) {
        if (data.isNullOrEmpty()) return
        // For example, if tab 2 is selected and setSelected(5) is called, bean 2 is cleared and
        // row 2 refreshed, then bean 5 is set and row 5 refreshed, and selectedPosition becomes 5.
        // Calling setSelected(5) again returns here.
        if (selectedPosition == idx) return
        if (selectedPosition > -1) {
            data[selectedPosition].isSelect = false
            notifyItemChanged(selectedPosition)
        }
        data[idx].isSelect = true
        notifyItemChanged(idx)
        selectedPosition = idx
    }

    override fun convert(helper: BaseViewHolder, item: WallPaperCategoryBean) {
        val contentView = helper.itemView.findViewById<View>(R.id.ll_content)
        val tvCoinTip = helper.itemView.findViewById<TextView>(R.id.tv_coin_tip)
        ImageHelper.setup(helper.itemView.findViewById<ImageView>(R.id.iv_icon))
        tvCoinTip.text = item.name
        // Setting isSelected on both the container and the text lets their state-list backgrounds
        // and colors show the selected look.
        contentView.isSelected = item.isSelect
        tvCoinTip.isSelected = item.isSelect
    }
}
