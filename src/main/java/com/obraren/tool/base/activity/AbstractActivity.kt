/*
 * Subclasses supply only the binding factory and optional hooks. onCreate fixes the order:
 * injection, inflation, content view, initView, initData.
 */
package com.obraren.tool.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Base of the app's ViewBinding activities: fills the ARouter fields, inflates the binding,
 * shows it, then runs [initView] and [initData].
 */
abstract class AbstractActivity<VB : ViewBinding> : AppCompatActivity() {

    // Set in onCreate; Java subclasses read it as a field.
    lateinit var binding: VB

    protected abstract fun getBinding(inflater: LayoutInflater): VB

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first, so routed fields are already set when getBinding and the hooks
        // run.
        ARouter.getInstance().inject(this)
        val inflated = getBinding(layoutInflater)
        binding = inflated
        setContentView(inflated.root)
        // binding is set before the hooks, so initView and initData can use it. As a lateinit
        // property, reading it before onCreate throws.
        initView()
        initData()
    }
}
