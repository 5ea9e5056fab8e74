/*
 * A DialogFragment base whose view comes from a ViewBinding. onCreate applies a no-title style
 * with the dialog_center theme. onCreateView has the subclass assign binding and returns its root,
 * and onViewCreated passes that view to init. On every start, the window is forced to full width,
 * wrapped height and centred, and the dialog is made non-cancelable. show adds the fragment with
 * its class name as tag, allowing state loss. Lifecycle and visibility changes are reported to the
 * Sensors analytics helpers.
 */
package com.quavafen.callmodule.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

abstract class CallShowBaseDialog<V : ViewBinding> : DialogFragment() {

    lateinit var binding : V


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_center)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initBinding must assign binding here, because the next lines read binding.root.
        initBinding(inflater, container)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return binding.root
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?)

    abstract fun init(view: View)

    fun show(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            // A null manager throws here instead of being silently ignored.
            throw NullPointerException(StringDecoder.decode(""))
        }

        val transaction = fragmentManager.beginTransaction()
        // The simple class name is used as the tag, so instances of the same subclass share one
        // tag.
        transaction.add(this, javaClass.simpleName)
        transaction.commitAllowingStateLoss()
    }

    override fun dismiss() {
        // Does nothing once the fragment is detached from its activity.
        if (activity == null) return

        dismissAllowingStateLoss()
    }

    /**
     * This runs before super.onStart shows the dialog. Sizes set earlier through setSize are
     * overwritten with these values on every start.
     */
    override fun onStart() {
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                val lp = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
                window.attributes = lp
                // This is set only when a window exists. Back presses and touches outside the
                // dialog then no longer dismiss it.
                isCancelable = false
            }
        }
        super.onStart()
    }

    open fun setSize(width: Int, height: Int) {
        // Unlike BaseDialog, these setters require the dialog to exist already, but they still
        // skip when there is no window.
        val window = dialog!!.window ?: return
        window.setLayout(width, height)
    }

    open fun setBackgroundColor(@ColorInt color: Int) {
        val window = dialog!!.window ?: return
        window.setBackgroundDrawable(ColorDrawable(color))
    }

    open fun setDimAmount(amount: Float) {
        val window = dialog!!.window ?: return
        window.setDimAmount(amount)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
