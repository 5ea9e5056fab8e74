package com.quavafen.stepaward.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base fragment: loads its data once the view exists and may handle the back key.
 */
abstract class BaseFragment : Fragment() {

    abstract fun initData()

    /**
     * Returns true when the fragment consumed the back key.
     */
    open fun onBackPressed(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }
}
