/*
 * Binds the category-detail base to the style-1 layout, inflating it through an overridable hook
 * and handing its refresh layout to the base class.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavafen.callmodule.databinding.FragmentFakeCategoryDetailStyle1Binding
import com.quavafen.callmodule.fakepage.adapter.BaseFakeCategoryDetailListAdapter

abstract class FakeCategoryDetailStyle1Fragment<A : BaseFakeCategoryDetailListAdapter> :
    BaseFakeCategoryDetailFragment<FragmentFakeCategoryDetailStyle1Binding, A>() {

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentFakeCategoryDetailStyle1Binding {
        // container is not passed on, and inflation goes through inflateBinding so subclasses can
        // replace it.
        return inflateBinding(inflater)
    }

    /**
     * Looked up from binding on every access instead of being stored.
     */
    override val refreshLayout: SmartRefreshLayout
        get() = binding.refreshLayout

    protected open fun inflateBinding(inflater: LayoutInflater): FragmentFakeCategoryDetailStyle1Binding =
        FragmentFakeCategoryDetailStyle1Binding.inflate(inflater)
}
