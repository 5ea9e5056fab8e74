/*
 * Click handler shared by the tab views; a view whose tag is not an Int is ignored instead of
 * selecting a tab.
 */
package com.quavafen.callmodule.simple.view

import android.view.View

/**
 * Selects the tab whose view was clicked; each tab view carries its index as tag.
 */
class TabClickListener(private val tabLayout: BottomTabLayout) : View.OnClickListener {

    override fun onClick(v: View) {
        val position = v.tag as? Int ?: return
        tabLayout.setPosition(position)
    }
}
