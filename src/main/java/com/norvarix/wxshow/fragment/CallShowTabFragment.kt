/*
 * Builds a screen in code, a horizontal tab strip above a pager that fills the rest. It gets the
 * category list from ThemeDataRepository in the view's coroutine scope and, when any categories
 * arrive, wires both views to that one list. A tab click moves the pager, and every page change
 * marks and scrolls to the matching tab, so both always show the same index. Each page is a
 * ThemeListFragment created for its category when first needed.
 */
package com.norvarix.wxshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.norvarix.wxshow.bean.WallPaperCategoryBean
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.ui.adapter.TabItemAdapter
import com.quavafen.callmodule.ui.fragment.ThemeListFragment
import kotlinx.coroutines.launch

/**
 * A main tab of call-show themes: the server's categories as a tab strip over one theme list per
 * category. Argument "isFromWallpaper" marks the lists as the wallpaper tab's.
 */
class CallShowTabFragment : Fragment() {

    private lateinit var tabList: RecyclerView
    private lateinit var viewPager: ViewPager2

    /**
     * Read from the arguments on each access; with no arguments or no such key it is false.
     */
    private val isFromWallpaper: Boolean
        get() = arguments?.getBoolean("isFromWallpaper", false) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        tabList = RecyclerView(context)
        tabList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        root.addView(tabList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        viewPager = ViewPager2(context)
        viewPager.id = View.generateViewId()
        // Height 0 with weight 1 lets the pager take all the height that the wrap-content tab
        // strip leaves.
        root.addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The work is tied to the view's lifecycle scope, which is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val categories = ThemeDataRepository().autoChangeUrlToRequestCategory(1).map { category ->
                WallPaperCategoryBean().apply {
                    id = category.id
                    // The numeric id is kept both as id and, as text, in categoryId.
                    categoryId = category.id.toString()
                    name = category.name
                    orders = category.orders
                    type = category.type
                    desc = category.desc
                    backgroundUrl = category.backgroundUrl
                    introduce = category.introduce
                }
            }
            // With no categories neither adapter is set, so the strip and the pager stay empty.
            if (categories.isNotEmpty()) {
                showCategories(categories.toMutableList())
            }
        }
    }

    private fun showCategories(categories: MutableList<WallPaperCategoryBean>) {
        val tabAdapter = TabItemAdapter(categories)
        tabAdapter.setOnItemClickListener { _, _, position ->
            viewPager.currentItem = position
        }
        tabList.adapter = tabAdapter
        // Both adapters read the same list, so tab i and page i are always the same category. The
        // pages are child fragments owned by this fragment.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = categories.size

            override fun createFragment(position: Int): Fragment {
                val category = categories[position]
                return ThemeListFragment.createFragment(
                    from = CallShowTabFragment::class.java.simpleName,
                    pageContent = 2,
                    categoryId = category.id,
                    categoryName = category.name,
                    pageCategoryId = category.id,
                    dataSourceFromWallpaper = isFromWallpaper,
                    dataSourceFromTab = true,
                    position = position
                )
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Example: clicking the fourth tab sets currentItem to 3, which arrives here and
                // highlights and scrolls to tab 3.
                tabAdapter.setSelected(position)
                tabList.smoothScrollToPosition(position)
            }
        })
        // Marks the first tab to match the pager's starting page.
        tabAdapter.setSelected(0)
    }
}
