/*
 * Base fragment that loads a paged theme list for one category into an adapter the subclass
 * creates, with a SmartRefreshLayout driving the loads. onViewCreated builds the adapter, then
 * hooks pull-to-refresh to FakeRefreshListener and load-more to a page request that sets
 * pendingRefresh. A single LiveData observer uses that flag to either append a page or replace the
 * list. The first page of 11 items is requested last.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavafen.callmodule.fakepage.adapter.BaseFakeCategoryDetailListAdapter
import com.quavafen.callmodule.fakepage.vm.FakeCallShowListViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment

abstract class BaseFakeCategoryDetailFragment<VB : ViewBinding, A : BaseFakeCategoryDetailListAdapter> :
    AbstractFragment<VB>() {
    companion object {
        /**
         * Category id used when the argument is missing or is not an Int.
         */
        const val defaultValue = 0
    }

    protected lateinit var adapter: A

    // set while a load-more request is running; its result is appended instead of replacing the list
    private var pendingRefresh: Boolean = false

    abstract val refreshLayout: SmartRefreshLayout

    abstract val filterType: Int

    /**
     * viewModels() gives this fragment its own ViewModel instance.
     */
    protected val viewModel: FakeCallShowListViewModel by viewModels()
    protected val categoryId: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.get(StringDecoder.decode("")) as? Int ?: defaultValue
    }
    protected val keyArg: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.get(StringDecoder.decode("")) as? String ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs first because adapter is lateinit, and any read before this assignment would
        // throw.
        adapter = createAdapter()
        super.onViewCreated(view, savedInstanceState)
        refreshLayout.setOnRefreshListener(FakeRefreshListener(this))
        refreshLayout.setOnLoadMoreListener {
            pendingRefresh = true
            viewModel.loadThemeList(categoryId, viewModel.getPage(), filterType, pageSize = 11)
        }
        viewModel.getThemeListLiveData().observe(viewLifecycleOwner) { list ->
            if (pendingRefresh) {
                // An empty page leaves the existing rows as they are, but the flag is still reset
                // and the load-more spinner still stops.
                if (list.isNotEmpty()) {
                    adapter.addData(list)
                }
                pendingRefresh = false
                refreshLayout.finishLoadMore()
            } else {
                // An empty refresh result keeps the old list rather than clearing it.
                if (list.isNotEmpty()) {
                    adapter.setData(list)
                }
                refreshLayout.finishRefresh()
            }
        }
        viewModel.loadThemeList(categoryId, pageSize = 11)
    }

    abstract fun createAdapter(): A
}
