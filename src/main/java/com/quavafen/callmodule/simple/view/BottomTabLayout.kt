/*
 * Builds a row of equally wide BottomTabView children from a list of TabItem and links the chosen
 * index to a fragment in R.id.main_fragment_container. setup fills activity, mDatas and the
 * interceptor, rebuilds the children and then calls setPosition, so setup must run before any
 * other call. setPosition restyles every child, hides each visible tab fragment found by its
 * TabItem.tag, and shows the chosen one, creating it only the first time.
 */
package com.quavafen.callmodule.simple.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.quavafen.callmodule.R

class BottomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var activity: FragmentActivity

    private var tabInterceptor: TabInterceptor? = null
    var mDatas: List<TabItem> = java.util.ArrayList<TabItem>()
    private var selectedPosition = 0
    /**
     * Index last applied by setPosition; -1 means none, so the first setPosition call is never
     * skipped as a repeat.
     */
    var mCurrentPosition = -1

    fun setup(
        activity: FragmentActivity,
        position: Int,
        tabs: List<TabItem>,
        unusedIndex: Int,
        unusedItem: TabItem?,
        interceptor: TabInterceptor
    ) {
        this.activity = activity
        this.mDatas = tabs
        this.tabInterceptor = interceptor
        this.removeAllViews()
        for (i in 0 until tabs.size) {
            val rowItem = BottomTabView(context)
            val item = tabs[i]
            rowItem.tag = i
            // The view tag is the list index, while the id comes from TabItem.tag, so two items
            // with equal tags get the same id.
            rowItem.id = item.tag.hashCode()
            rowItem.setTabText(item.text)
            // A positive resource id wins; otherwise the two URLs are used.
            if (item.normalIconRes > 0) {
                rowItem.setIconResIds(item.normalIconRes, item.focusIconRes)
            } else {
                rowItem.setIconUrls(item.normalUrl, item.focusUrl)
            }
            if (item.bottomSpacing > 0) {
                rowItem.setBottomSpacing(item.bottomSpacing)
            }
            if (item.iconSize > 0) {
                rowItem.setIconSize(item.iconSize)
            }
            rowItem.setTextColors(item.normalTextColor, item.selectedTextColor)
            // Zero width with weight 1 splits the row evenly among all tabs.
            val params = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
            rowItem.layoutParams = params
            addView(rowItem)
            rowItem.setOnClickListener(TabClickListener(this@BottomTabLayout))
        }
        setPosition(position)
    }


    fun setPosition(position: Int) {
        // Stored before the interceptor check, so it holds the requested index even when the
        // switch is vetoed.
        this.selectedPosition = position
        // A true result leaves the previous tab selected and its fragment untouched.
        if (tabInterceptor != null && tabInterceptor!!.shouldSelectTab(position, mDatas)) {
            return
        }
        if (mCurrentPosition == position) {
            return
        }
        for (i in 0 until childCount) {
            (getChildAt(i) as BottomTabView).setTabSelected(false)
        }
        setSelect(position)
        mCurrentPosition = position
        val selectItem = mDatas[position]
        val ft = activity.supportFragmentManager.beginTransaction()
        for (tab in mDatas) {
            val fragment = activity.supportFragmentManager
                .findFragmentByTag(tab.tag)
            if (fragment != null && fragment.isVisible) {
                ft.hide(fragment)
            }
        }
        var fragment = activity.supportFragmentManager
            .findFragmentByTag(selectItem.tag)
        if (fragment == null) {
            fragment = selectItem.createFragment()
            ft.add(R.id.main_fragment_container, fragment, selectItem.tag)
        }
        ft.show(fragment!!)
        // The transaction is dropped when the activity is already destroyed.
        if (!activity.isDestroyed) {
            ft.commitAllowingStateLoss()
        }
    }

    private fun setSelect(position: Int) {
        val tabView = getChildAt(position) as BottomTabView
        tabView.setTabSelected(true)
    }

    interface TabInterceptor {
        fun shouldSelectTab(page: Int, tabs: List<TabItem>): Boolean
    }
}
