/*
 * Spreads setup over three lifecycle calls: ARouter injection in onCreate, binding inflation in
 * onCreateView, and the initView and initData hooks in onViewCreated, once the view exists.
 */
package com.obraren.tool.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Base of the app's ViewBinding fragments: fills the ARouter fields, inflates the binding as
 * the fragment's view, then runs [initView] and [initData] once the view exists.
 */
abstract class AbstractFragment<VB : ViewBinding> : Fragment() {

    // Set in onCreateView; Java subclasses read it as a field.
    lateinit var binding: VB

    protected abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on every view creation, so after the view is recreated binding refers to the
        // new views.
        val inflated = getBinding(inflater, container)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run again each time the view is recreated, not once per fragment.
        initView()
        initData()
    }
}
