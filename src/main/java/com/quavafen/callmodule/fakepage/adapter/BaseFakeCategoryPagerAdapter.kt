/*
 * Backs a ViewPager2 with one fragment page per category, held in the adapter's own list.
 */
package com.quavafen.callmodule.fakepage.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavafen.callmodule.ringtone.bean.CategoryBean

/**
 * One page per category; subclasses create each page's fragment from [getData].
 */
abstract class BaseFakeCategoryPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val categories = mutableListOf<CategoryBean>()

    /**
     * Copies the given list rather than keeping the caller's, and redraws every page because no
     * diff is computed; an empty list leaves the pager with no pages.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<CategoryBean>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(): List<CategoryBean> = categories

    override fun getItemCount(): Int = categories.size
}
