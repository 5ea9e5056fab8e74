/*
 * Base fragment for a category pager. It creates the subclass's adapter before calling
 * super.onViewCreated. It then hands category-list updates to CategoryObserver for the lifetime of
 * the view and requests the categories of FakeCallShowListViewModel.CATEGORY_TYPE.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.quavafen.callmodule.fakepage.adapter.BaseFakeCategoryPagerAdapter
import com.quavafen.callmodule.fakepage.vm.FakeCallShowListViewModel
import com.obraren.tool.base.fragment.AbstractFragment

abstract class BaseFakeCategoryFragment<VB : ViewBinding, A : BaseFakeCategoryPagerAdapter> : AbstractFragment<VB>() {
    protected lateinit var adapter: A

    /**
     * Private here, so subclasses reach category data only through CategoryObserver and the
     * adapter.
     */
    private val viewModel: FakeCallShowListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = createAdapter()
        super.onViewCreated(view, savedInstanceState)
        viewModel.getCategoryListLiveData().observe(viewLifecycleOwner, CategoryObserver(this))
        viewModel.loadCategoryList(FakeCallShowListViewModel.CATEGORY_TYPE)
    }

    abstract fun createAdapter(): A
}
