package com.quavafen.callmodule.ringtone.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callmodule.ringtone.fragment.RingtoneListFrag
import com.quavafen.callshow.StringDecoder

/**
 * One [RingtoneListFrag] per ringtone category.
 */
class RingtoneListPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val categories = mutableListOf<CategoryBean>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<CategoryBean>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(): List<CategoryBean> = categories

    override fun getItemCount(): Int = categories.size

    override fun createFragment(position: Int): Fragment {
        return RingtoneListFrag().apply {
            // the key RingtoneListFrag reads its category id from
            arguments = Bundle().apply {
                putInt(StringDecoder.decode(""), categories[position].id)
            }
        }
    }
}
