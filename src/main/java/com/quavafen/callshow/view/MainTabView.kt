/*
 * Renders a bottom tab bar that is bound to a ViewPager2 and styles each tab from a MainTabBean.
 * setupWithPager must run first: it picks the colors and background, registers the internal
 * listener, and attaches a TabLayoutMediator whose callback builds each tab through configureTab.
 * Selection changes then go through handleTabSelected, which records the current tab name, clears
 * the red-point preference and restyles the tab through updateTabView. The selected index, the
 * first-selection flag and the two color strings are instance state that these steps share.
 */
package com.quavafen.callshow.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.DeviceChecker
import callshow.common.util.PreferenceDelegate
import com.appare.or.R
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.bean.MainTabBean
import unnamed.AdUtils
import unnamed.DebugLog
import unnamed.EventTracker

/**
 * 底部Tab View
 */
class MainTabView: TabLayout {

    /**
     * Holds the title of the last tab whose selection was fully handled; it stays empty until
     * then.
     */
    var mCurrentTabName: String = ""
        private set

    companion object {

        /**
         * Expects tab.tag to be a MainTabBean, which configureTab sets, or the cast throws. For
         * example, with selectedIndex 2, the first selection event skips tracking and the title
         * update and only clears firstSelection. Later events run the full path. With
         * selectedIndex 0, every event runs the full path.
         */
        @JvmStatic
        fun handleTabSelected(
            view: MainTabView,
            tab: Tab?,
            selected: Boolean,
            tabSelectedTextColor: String
        ) {

            if (tab != null) {
                val tabBean = tab.tag as MainTabBean
                if (selected) {
                    //屏蔽首页第一次走进入选中逻辑
                    if (!view.firstSelection || view.selectedIndex == 0) {
                        if (tabBean.url?.contains(StringDecoder.decode("")) == true) {
                            EventTracker.track(10737, StringDecoder.decode(""))
                        }
                        tabBean.title?.apply {
                            view.mCurrentTabName = this
                            DebugLog.log(this)
                        }
                        // Selecting a tab that shows a red point turns off the shared flag, so no
                        // tab shows the dot again while the flag stays false.
                        if (tabBean.isShowRedPoint) {
                            view.showRedPoint = false
                        }
                    } else {
                        view.firstSelection = false
                    }
                }
                // Restyling happens for both selection and unselection, including the skipped
                // first event.
                view.updateTabView(tab, tabBean, selected, tabSelectedTextColor)
            }
        }

        /**
         * Tab index pos must also index bannerBeans; tabs compare pos with selectedIndex to get
         * their initial style before any selection event fires.
         */
        @JvmStatic
        fun configureTab(
            bannerBeans: List<MainTabBean>,
            view: MainTabView,
            tab: Tab,
            pos: Int
        ) {
            val bannerBean = bannerBeans[pos]
            tab.setCustomView(
                if (bannerBean.isCenter)
                    R.layout.main_tab_center
                else
                    R.layout.main_tab
            )
            tab.tag = bannerBean
            view.updateTabView(tab, bannerBean, pos == view.selectedIndex, view.selectedColor)
        }

        @JvmStatic
        fun getTabSelectListener(view: MainTabView): OnTabSelectedListener? {
            return view.tabSelectListener
        }
    }


    /**
     * Property delegate backing the red-point switch, read in updateTabView together with each
     * bean's own flag.
     */
    private var showRedPoint: Boolean by PreferenceDelegate(StringDecoder.decode(""), true)

    fun setOnTabSelectListener(onTabSelectedListener: OnTabSelectedListener) {
        tabSelectListener = onTabSelectedListener
    }

    constructor(context: Context) :super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Must be set before the mediator attaches, since configureTab reads it.
     */
    private var selectedIndex: Int = 0
    private var firstSelection = true
    private var tabSelectListener: OnTabSelectedListener? = null
    private var selectedColor: String = StringDecoder.decode("")
    private var unselectedColor: String = StringDecoder.decode("")

    //更新Tab
    private fun updateTabView(tab: Tab, tabBean: MainTabBean, selected: Boolean, tabSelectedTextColor: String?) {
        // Every view lookup may be null, because both tab layouts are allowed to lack any of these
        // ids.
        val name = tab.customView?.findViewById<TextView>(R.id.tab_name)
        val redPointView = tab.customView?.findViewById<View>(R.id.red_point)
        val icon = tab.customView?.findViewById<ImageView>(R.id.tab_icon)
        if(selected) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // both color strings must be valid color strings.
            val selectColor = Color.parseColor(tabSelectedTextColor)
            name?.setTextColor(selectColor)

            icon?.let {
                Glide.with(it).load(tabBean.iconSelected).into(it)
            }
            redPointView?.let {
                ViewVisibilityHelper.hide(it)
            }
        } else {
            val isShowRed = tabBean.isShowRedPoint && showRedPoint

            // The unselected branch only shows the dot and never hides it; hiding happens when the
            // tab is selected.
            if(isShowRed) {
                redPointView?.let {
                    ViewVisibilityHelper.show(it)
                }
            }
            icon?.let {
                Glide.with(it).load(tabBean.iconUnSelect).into(it)
            }
            name?.setTextColor(Color.parseColor(unselectedColor))
        }
        name?.text = tabBean.title
    }

    private fun setTabLayoutListener(tabSelectedTextColor: String) {
        // The color is captured as a value here, so later changes to selectedColor do not reach
        // this listener.
        addOnTabSelectedListener(object : OnTabSelectedListener {
            @SensorsDataInstrumented
            override fun onTabSelected(tab: Tab?) {
                handleTabSelected(this@MainTabView, tab, true, tabSelectedTextColor)
                tabSelectListener?.onTabSelected(tab)

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: Tab?) {
                handleTabSelected(this@MainTabView, tab, false, tabSelectedTextColor)
                tabSelectListener?.onTabUnselected(tab)
            }

            // A reselect is forwarded to the external listener as a selection, with no restyle and
            // no tracking.
            override fun onTabReselected(tab: Tab?) {
                tabSelectListener?.onTabSelected(tab)
            }
        })
    }


    /**
     * Colors and the background change only when AdUtils.isAdEnabled() is false; otherwise the
     * field defaults are kept.
     */
    fun setupWithPager(
        viewPager2: ViewPager2,
        bannerBeans: List<MainTabBean>,
        selectedPos: Int
    ) {
        if (!AdUtils.isAdEnabled()) {
            if (DeviceChecker.isTypeA() && AdUtils.isActive()) {
                setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
            } else if (DeviceChecker.isTypeB() && !AdUtils.isActive()) {
                setBackgroundResource(R.drawable.main_tab_bar_bg_type_b)
            } else if (!DeviceChecker.isTypeC()) {
                setBackgroundResource(R.drawable.main_tab_bar_bg)
            }
        }

        if (!AdUtils.isAdEnabled()) {
            selectedColor = if (AdUtils.isActive()) StringDecoder.decode("") else StringDecoder.decode("")
        }
        if (!AdUtils.isAdEnabled()) {
            unselectedColor = if (AdUtils.isActive()) StringDecoder.decode("") else StringDecoder.decode("")
        }
        // Runs after the colors are chosen, so the listener captures the final selected color.
        setTabLayoutListener(selectedColor)
        selectedIndex = selectedPos
        for (bannerBean in bannerBeans) {
            // Preloading both icon states keeps a tab switch from waiting on image loads.
            Glide.with(context).load(bannerBean.iconSelected).preload()
            Glide.with(context).load(bannerBean.iconUnSelect).preload()
        }
        // The mediator is created with autoRefresh true and smoothScroll false, so tabs are
        // rebuilt through configureTab whenever the adapter data changes.
        val mediator = TabLayoutMediator(this, viewPager2, true, false) { tab, pos ->
            configureTab(bannerBeans, this@MainTabView, tab, pos)
        }
        mediator.attach()
        // Runs after attach, because the tabs exist only once the mediator has populated them.
        setClipTabLayout(bannerBeans)
    }

    /**
     * Each tab whose url contains baseUrl is selected in turn, so with several matches the last
     * one ends up selected. An empty baseUrl matches every tab with a non-null url.
     */
    fun selectTabByUrl(baseUrl: String) {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i)
            val tag = tab?.tag
            if (tag is MainTabBean) {
                if (tag.url?.contains(baseUrl) == true) {
                    selectTab(tab)
                }
            }
        }
    }

    /**
     * Turns off clipping on the center tab's parent, grandparent, this view and this view's
     * parent, so an oversized center tab can draw outside its bounds. The center tab's position in
     * beanList is taken as its tab index. A parent that is not a ViewGroup throws a cast
     * exception, which is caught and printed.
     */
    fun setClipTabLayout(beanList: List<MainTabBean>) {
        // ugly find
        val centerIndex = beanList.indexOfFirst { it.isCenter }
        if(centerIndex == -1) return
        val tab = getTabAt(centerIndex)
        if (tab != null) {
            val customV = tab.customView
            if (customV != null) {
                try {
                    val clipLayout = customV.parent as ViewGroup
                    clipLayout.apply {
                        clipChildren = false
                        val clipLayout1 = parent as ViewGroup
                        clipLayout1.clipChildren = false
                        this@MainTabView.clipChildren = false
                        val tabLayout = this@MainTabView.parent as ViewGroup
                        tabLayout.clipChildren = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

}
