/*
 * Internal TabLayout listener for RingtoneTabView. On select it stores the position and restyles
 * the tab; on unselect it restyles the tab. In every case it then forwards the event to the outer
 * listener set on the view, if there is one.
 */
package com.quavafen.callmodule.ringtone.widget

import com.google.android.material.tabs.TabLayout

/**
 * Keeps the ringtone tabs styled and reported on selection, then hands the event to the listener set on the view.
 */
class TabSelectionListener(private val view: RingtoneTabView) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            RingtoneTabView.setSelectedPosition(view, tab.position)
        }
        RingtoneTabView.onTabSelectChanged(view, tab, true)
        RingtoneTabView.getTabSelectedListener(view)?.onTabSelected(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        RingtoneTabView.onTabSelectChanged(view, tab, false)
        RingtoneTabView.getTabSelectedListener(view)?.onTabUnselected(tab)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        RingtoneTabView.getTabSelectedListener(view)?.onTabReselected(tab)
    }
}
