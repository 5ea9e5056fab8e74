/*
 * Shows a vertical, swipeable list of themes. Categories are fetched through
 * FakeCallShowListViewModel, then the selected category's theme list is requested, and each
 * emission is pushed into the subclass's adapter. LiveData observers set up in initData route
 * results to companion extension functions that act on the receiving fragment. The companion's
 * list and category ids are shared by every instance and subclass, while isFirstLoad, adapter and
 * currentCategoryId belong to one fragment. initView must create the adapter before a theme list
 * is delivered, because that lateinit field is read there. Two EventBus keys let other code lock
 * and unlock swiping and the pull gestures.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.FragmentBaseFakeVideoListBinding
import com.quavafen.callmodule.fakepage.adapter.BaseFakeVideoListAdapter
import com.quavafen.callmodule.fakepage.vm.FakeCallShowListViewModel
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus
import java.util.ArrayList

abstract class BaseFakeVideoListFragment<A : BaseFakeVideoListAdapter> : AbstractFragment<FragmentBaseFakeVideoListBinding>() {

    /**
     * State here outlives any one fragment, so a category chosen in one instance is seen by the
     * next.
     */
    companion object {
        @JvmField
        val lockInputEventKey: String = StringDecoder.decode("")

        @JvmField
        val unlockInputEventKey: String = StringDecoder.decode("")
        private val themeDataList = ArrayList<ThemeData>()

        private var savedCategoryId: Int = -1
        private var selectedCategoryId: Int = -1
        private var initialCategoryId: Int = -1

        /**
         * The first emission closes the load-more indicator and clears isFirstLoad, and every
         * later one closes the refresh indicator. An empty list leaves the adapter's current
         * contents in place.
         */
        private fun BaseFakeVideoListFragment<*>.onThemeListChanged(newList: List<ThemeData>) {
            if (isFirstLoad) {
                if (newList.isNotEmpty()) {
                    adapter.submitList(newList)
                }
                isFirstLoad = false
                binding.refreshLayout.finishLoadMore()
            } else {
                if (newList.isNotEmpty()) {
                    adapter.submitList(newList)
                }
                binding.refreshLayout.finishRefresh()
            }
        }

        private fun BaseFakeVideoListFragment<*>.onCategoriesLoaded(categories: List<CategoryBean>) {
            // An empty category list has nothing to load, so only the refresh indicator is closed.
            if (categories.isEmpty()) {
                binding.refreshLayout.finishRefresh()
            } else {
                // nothing chosen yet: the feed starts with the first category
                if (selectedCategoryId == -1) selectedCategoryId = categories[0].id
                // Example: ids [7, 9] with no prior choice select 7, and category 7 is loaded. A
                // stored id of 12 matches nothing, so no theme request is made.
                val targetId = selectedCategoryId
                val targetCategory = categories.find { it.id == targetId }
                if (targetCategory != null) {
                    currentCategoryId = targetCategory.id
                    viewModel.loadThemeList(currentCategoryId, 1, getListType(), type = FakeCallShowListViewModel.CATEGORY_TYPE)
                }
            }
        }

        /**
         * Freezes paging and both pull gestures while input is locked, and enableUserInput turns
         * the same three back on.
         */
        private fun BaseFakeVideoListFragment<*>.disableUserInput(message: String) {
            binding.viewPager.isUserInputEnabled = false
            binding.refreshLayout.setEnableRefresh(false)
            binding.refreshLayout.setEnableLoadMore(false)
        }

        private fun BaseFakeVideoListFragment<*>.enableUserInput(message: String) {
            binding.viewPager.isUserInputEnabled = true
            binding.refreshLayout.setEnableRefresh(true)
            binding.refreshLayout.setEnableLoadMore(true)
        }
    }

    private val viewModel: FakeCallShowListViewModel by viewModels()

    /**
     * Decides which refresh indicator onThemeListChanged closes.
     */
    private var isFirstLoad: Boolean = true

    private lateinit var adapter: A

    /**
     * Holds -1 until a category is known. initView copies the shared selection into it, and
     * onCategoriesLoaded sets it before requesting themes.
     */
    private var currentCategoryId: Int = -1

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentBaseFakeVideoListBinding {
        return inflateBinding(inflater)
    }

    override fun initData() {
        viewModel.getThemeListLiveData().observe(viewLifecycleOwner) { onThemeListChanged(it) }
        viewModel.getCategoryListLiveData().observe(viewLifecycleOwner) { onCategoriesLoaded(it) }

        // Categories are fetched only when the shared list holds nothing, so an instance that can
        // reuse that list skips the request.
        if (themeDataList.size <= 0) {
            viewModel.loadCategoryList(FakeCallShowListViewModel.CATEGORY_TYPE)
        }

        // These subscriptions are bound to viewLifecycleOwner, like the LiveData observers above.
        EventBus.observe(lockInputEventKey, viewLifecycleOwner) { disableUserInput(it) }
        EventBus.observe(unlockInputEventKey, viewLifecycleOwner) { enableUserInput(it) }
    }

    override fun initView() {
        viewModel.setInitialCategoryId(initialCategoryId)
        currentCategoryId = selectedCategoryId

        // The adapter must exist before submitList below and before the theme observer fires.
        adapter = createAdapter()

        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.adapter = adapter
        adapter.submitList(themeDataList)
    }

    /**
     * This is open so a subclass can inflate differently, and getBinding always goes through it.
     */
    protected open fun inflateBinding(inflater: LayoutInflater): FragmentBaseFakeVideoListBinding =
        FragmentBaseFakeVideoListBinding.inflate(inflater)

    abstract fun getListType(): Int

    abstract fun createAdapter(): A
}
