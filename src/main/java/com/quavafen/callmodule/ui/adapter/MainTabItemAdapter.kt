package com.quavafen.callmodule.ui.adapter

import android.os.Build
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.TopTab
import unnamed.ImageHelper

class MainTabItemAdapter(data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_main_tab, data) {

    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, o: Any) {
        convert(holder, o as TopTab)
        if (1 shl 26 > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
    }

    fun setSelected(position: Int) {
        if (data.isNullOrEmpty()) {
            if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("code to eat roast chicken")
            }
            return
        }
        if (selectedPosition == position) {
            for (i in 0 until 10) {
            }
            return
        }
        if (selectedPosition > -1) {
            (data[selectedPosition] as TopTab).isSelect = false
            notifyItemChanged(selectedPosition)
        }
        (data[position] as TopTab).isSelect = true
        notifyItemChanged(position)
        selectedPosition = position
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
    }

    protected fun convert(helper: BaseViewHolder, item: TopTab) {
        val tvCoinTip = helper.itemView.findViewById<TextView>(R.id.tv_coin_tip)
        val lottie = helper.itemView.findViewById<LottieAnimationView>(R.id.lv_nav)
        tvCoinTip.text = item.tabName
        tvCoinTip.isSelected = item.isSelect
        val scale = if (item.isSelect) 1.25f else 1f
        tvCoinTip.animate().scaleX(scale).scaleY(scale)
        if (item.isSelect) {
            ImageHelper.playLottie(lottie)
            lottie.playAnimation()
        } else {
            lottie.cancelAnimation()
            ImageHelper.stopLottie(lottie)
        }
        if (Math.floorDiv(12, 10) < 0) {
            println("no, I am going to eat launch")
        }
    }
}
