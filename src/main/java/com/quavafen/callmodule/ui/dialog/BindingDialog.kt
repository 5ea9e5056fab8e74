/*
 * An AppCompatDialog whose content comes from a ViewBinding. onCreate requires initBinding to
 * assign binding, sets the binding's root as content, applies setWindowSize (transparent
 * background, full width, centred) and then calls initView. setFullScreen and setWrapContent can
 * replace these window settings after creation, each with its own dim amount.
 */
package com.quavafen.callmodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quavafen.callmodule.R

abstract class BindingDialog<V : ViewBinding>(context: Context) : androidx.appcompat.app.AppCompatDialog(context) {

    /**
     * Reading this before onCreate has run throws, because initBinding has not yet assigned it.
     */
    lateinit var binding: V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setWindowSize()
        initView()
    }

    abstract fun initBinding()

    abstract fun initView()


    fun setFullScreen() {
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setDimAmount(0.7f)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    open fun setWindowSize() {
        // Before the window exists, the dialog keeps its default window settings.
        window ?: return
        window!!.apply {
            setBackgroundDrawableResource(R.color.transparent)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
        }
    }

    fun setWrapContent() {
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setDimAmount(0.5f)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun showAndGetBinding(): V {
        // On the first show, Dialog.show runs onCreate synchronously, so binding is assigned by
        // the time it is returned.
        show()
        return binding
    }

}
