/*
 * Supplies one NewUserVideoFragment per ThemeData for the carousel pager, with the matching item
 * put into its arguments. Items are only ever added, never removed.
 */
package com.quavafen.callmodule.guide.video

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import callshow.common.util.ext.putArgument
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callshow.StringDecoder

class NewUserVideoAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    private val items = arrayListOf<ThemeData>()

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<ThemeData>){
        // New items go at the end; the full data-set notification rebinds every page.
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // position must be below items.size, which getItemCount reports to the pager.
        val item = items[position]
        val fragment = NewUserVideoFragment()
        fragment.putArgument(StringDecoder.decode("") to item)
        return fragment
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
