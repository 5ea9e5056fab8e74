/*
 * Extends TabLayout to build one custom tab per CategoryBean, linked to a ViewPager2 through
 * TabLayoutMediator. A selected tab gets larger bold text, a visible background and narrower
 * padding. The view also acts as a lifecycle observer: it records whether the owner is resumed,
 * logs a tab name only while resumed, and logs the current tab again on each resume. Static
 * companion helpers update the selected index, read the stored listener and restyle tabs when the
 * selection changes.
 */
package com.quavafen.callmodule.ringtone.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quavafen.callmodule.R
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callshow.StringDecoder
import unnamed.DebugLog

class RingtoneTabView : TabLayout, DefaultLifecycleObserver {
    private var resumed = false
    private var tabSelectedListener: OnTabSelectedListener? = null

    private var selectedPosition: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Sets selectedPosition before attaching so that the mediator's callback styles and reports
     * the default tab as selected. data is indexed by pager position and must cover every adapter
     * item, otherwise data[i] throws.
     */
    fun bindViewPager(
        viewPager: ViewPager2,
        data: List<CategoryBean>,
        defPosition: Int
    ) {
        addOnTabSelectedListener(
            TabSelectionListener(
                this
            )
        )

        selectedPosition = defPosition
        TabLayoutMediator(this, viewPager, true, true) { tab: Tab, i: Int ->
            val ringToneBean = data[i]

            tab.setCustomView(R.layout.view_ring_tab)

            // The tag carries the bean, and onResume and onTabSelectChanged cast it back to
            // CategoryBean.
            tab.tag = ringToneBean
            if (i == selectedPosition) {
                reportTabName(ringToneBean.name)
            }
            styleTab(tab, ringToneBean, i == selectedPosition)
        }.attach()
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }

    /**
     * The resume report covers a tab that was selected while paused, when reportTabName dropped
     * its call.
     */
    override fun onResume(owner: LifecycleOwner) {
        resumed = true

        val tab = getTabAt(selectedPosition)
        // getTabAt returns null before the mediator has created tabs or when selectedPosition is
        // out of range.
        if (tab != null && tab.tag != null) {
            reportTabName((tab.tag as CategoryBean).name)
        }
    }

    /**
     * Looks up tab_name and tab_bg inside the custom view. The fallbacks 18 and 16 are used only
     * when the context chain is null, and the padding is 8dp on each side when selected and 12dp
     * otherwise.
     */
    private fun styleTab(
        tab: Tab,
        categoryBean: CategoryBean,
        isSelected: Boolean
    ) {
        val tabView = tab.customView

        val textView = tabView?.findViewById<TextView>(R.id.tab_name)
        val bgView = tabView?.findViewById<View>(R.id.tab_bg)
        if (isSelected) {
            textView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                tabView?.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_18)?.toFloat()
                    ?: (18.toFloat())
            )
            textView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            bgView?.let { ViewVisibilityHelper.showView(it) }
            tabView?.setPadding(
                tabView.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_8) ?: 0,
                0,
                tabView.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_8) ?: 0,
                0
            )
        } else {
            textView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                tabView?.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_16)?.toFloat()
                    ?: (16.toFloat())
            )
            textView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            bgView?.let { ViewVisibilityHelper.hideView(it) }
            tabView?.setPadding(
                tabView.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_12) ?: 0,
                0,
                tabView.context?.resources?.getDimensionPixelOffset(R.dimen.base_dp_12) ?: 0,
                0
            )
        }
        textView?.text = categoryBean.name


    }


    /**
     * Only stored here; the companion's getTabSelectedListener hands it out.
     */
    fun setOnTabSelectListener(listener: OnTabSelectedListener) {
        tabSelectedListener = listener
    }

    fun reportTabName(name: String) {
        // Calls made before onResume or after onPause are dropped.
        if (resumed) {
            DebugLog.log(StringDecoder.decode(""), name)
        }
    }

    companion object {
        @JvmStatic
        fun setSelectedPosition(view: RingtoneTabView, position: Int) {
            view.selectedPosition = position
        }

        @JvmStatic
        fun getTabSelectedListener(view: RingtoneTabView): TabLayout.OnTabSelectedListener? {
            return view.tabSelectedListener
        }

        /**
         * A null tab is ignored, and any other tab must carry a CategoryBean tag or the cast
         * throws. Only selection is reported, while both selection and deselection trigger a
         * restyle.
         */
        @JvmStatic
        fun onTabSelectChanged(view: RingtoneTabView, tab: TabLayout.Tab?, isSelected: Boolean) {
            if (tab != null) {
                val categoryBean = tab.tag as CategoryBean
                if (isSelected) {
                    view.reportTabName(categoryBean.name)
                }
                view.styleTab(tab, categoryBean, isSelected)
            }
        }
    }
}
