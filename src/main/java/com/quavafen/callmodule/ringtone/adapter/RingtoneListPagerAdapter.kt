/*
 * Pager adapter that builds a RingtoneListFrag for each category page and passes that category's
 * id in the fragment's arguments; the category list comes from the base class's getData.
 */
package com.quavafen.callmodule.ringtone.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.quavafen.callmodule.fakepage.adapter.BaseFakeCategoryPagerAdapter
import com.quavafen.callmodule.ringtone.fragment.RingtoneListFrag
import com.quavafen.callshow.StringDecoder

/**
 * One [RingtoneListFrag] per ringtone category.
 */
class RingtoneListPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    BaseFakeCategoryPagerAdapter(fragmentManager, lifecycle) {

    /**
     * The pager calls this once per page; position indexes getData(), so it has to be within that
     * list's size.
     */
    override fun createFragment(position: Int): Fragment {
        return RingtoneListFrag().apply {
            // the key RingtoneListFrag reads its category id from
            arguments = Bundle().apply {
                putInt(StringDecoder.decode(""), getData()[position].id)
            }
        }
    }
}
