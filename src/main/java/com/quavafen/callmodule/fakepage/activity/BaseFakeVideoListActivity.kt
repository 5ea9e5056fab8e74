/*
 * Abstract activity that inflates a layout holding a back button and a container, then puts the
 * fragment a subclass returns from createFragment into that container during initView. Each use of
 * the binding casts it to the concrete layout type, so getBinding has to keep returning that type.
 */
package com.quavafen.callmodule.fakepage.activity

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityBaseFakeVideoListBinding
import com.quavafen.callmodule.fakepage.fragment.BaseFakeVideoListFragment
import com.obraren.tool.base.activity.AbstractActivity

abstract class BaseFakeVideoListActivity : AbstractActivity<ViewBinding>() {

    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivityBaseFakeVideoListBinding.inflate(inflater)
    }

    /**
     * Called from initView, and the returned fragment is added to R.id.container straight away.
     */
    abstract fun createFragment(): BaseFakeVideoListFragment<*>
    override fun initData() {
    }

    override fun initView() {
        binding.let {
            (it as ActivityBaseFakeVideoListBinding).backButton.setOnClickListener(
                BackClickListener(this)
            )
        }
        // commit is asynchronous, so the fragment is attached after initView returns, not at once.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, createFragment()).commit()
        (binding as ActivityBaseFakeVideoListBinding).let {
            it.backButton.setImageResource(R.drawable.icon_common_back_white)
        }
    }

}
