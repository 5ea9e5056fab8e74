/*
 * Hosts a subclass-made view binding in a ConstraintLayout. Each constructor runs the same setup:
 * the subclass creates the binding, its root is added to fill the whole layout, and then the
 * subclass's init runs.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

abstract class BaseConstraintLayout<V : ViewBinding> : ConstraintLayout {

    /**
     * Must be assigned inside initBinding, because baseInit reads it right afterwards; if it is
     * left unset, construction throws.
     */
    lateinit var binding: V

    constructor(context: Context) : super(context) {
        baseInit(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        baseInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        baseInit(context, attrs)
    }

    private fun baseInit(context: Context, attrs: AttributeSet?) {
        // 子类需在initBinding中给binding赋值
        initBinding()
        addView(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        init(context, attrs)
    }


    open fun initBinding() {

    }



    abstract fun init(context: Context, attrs: AttributeSet?)

    abstract fun getLayoutId(): Int


}
