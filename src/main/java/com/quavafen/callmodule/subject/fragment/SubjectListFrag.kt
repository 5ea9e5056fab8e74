/*
 * Hosts the subject list. initView attaches a lazily built SubjectAdapter to the RecyclerView and
 * a retry handler to the fail view, and initData observes the view model's subject list. Loading
 * starts on the first onResume or on retry, both through loadSubjects. Each emitted list hides the
 * loading and fail views, then either fills the adapter or, when empty, shows the fail view again.
 */
package com.quavafen.callmodule.subject.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.databinding.FragmentSubjectListBinding
import com.quavafen.callmodule.subject.adapter.SubjectAdapter
import com.quavafen.callmodule.subject.vm.SubjectListViewModel
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment

@Route(path = "/callshow/SubjectListFragment")
class SubjectListFrag : AbstractFragment<ViewBinding>() {

    private val viewModelLazy = viewModels<SubjectListViewModel>()

    // the list is loaded on the first resume only
    private var needsLoad = true

    /**
     * NONE skips locking; the adapter is only reached from this fragment's view setup and observer
     * callbacks.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        SubjectAdapter()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return FragmentSubjectListBinding.inflate(inflater)
    }

    override fun initView() {
        (binding as FragmentSubjectListBinding).recyclerView.layoutManager = LinearLayoutManager(requireContext())
        (binding as FragmentSubjectListBinding).recyclerView.adapter = getAdapter()
        (binding as FragmentSubjectListBinding).loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener {
            override fun onRefresh() {
                (binding as FragmentSubjectListBinding).loadFailView.hide()
                loadSubjects()
            }
        })
    }

    override fun initData() {
        getViewModel().getSubjectList().observe(viewLifecycleOwner) {
            (binding as FragmentSubjectListBinding).loadingView.hide()
            (binding as FragmentSubjectListBinding).loadFailView.hide()
            // An empty list counts as a failure: the adapter keeps whatever it showed before, and
            // the fail view offers a retry.
            if (it.isNotEmpty()) {
                getAdapter().setData(it)
            } else {
                (binding as FragmentSubjectListBinding).loadFailView.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsLoad) {
            // Cleared before loading so a later resume does not load again; after that, only the
            // retry button reloads.
            needsLoad = false
            loadSubjects()
        }
    }

    private fun getViewModel(): SubjectListViewModel {
        return viewModelLazy.value
    }

    private fun getAdapter(): SubjectAdapter {
        return adapterLazy.value
    }

    private fun loadSubjects() {
        (binding as FragmentSubjectListBinding).loadingView.show(StringDecoder.decode(""))
        getViewModel().loadSubjectList()
    }
}
