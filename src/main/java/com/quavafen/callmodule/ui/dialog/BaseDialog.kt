/*
 * A DialogFragment base built from a layout id. Click events are routed to an abstract
 * onClick(id), and the fragment lifecycle is reported to the Sensors analytics helpers. The
 * activity passed to the constructor is kept only as a weak reference. show(tag) uses it to add
 * the fragment through a transaction committed with state loss allowed, and dismiss clears it.
 * Subclasses fill the view in init, which runs from onViewCreated. They wire buttons with
 * setOnClickListener(id) and can report results through the protected OnActionListener.
 */
package com.quavafen.callmodule.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import java.lang.ref.WeakReference

@Deprecated("Stop Use,exit for history class")
abstract class BaseDialog : DialogFragment, View.OnClickListener {
    protected var mOnActionListener: OnActionListener? = null
    /**
     * This stays null when the no-argument constructor is used, so show(tag) then does nothing.
     */
    private var mActivity: WeakReference<FragmentActivity?>? = null

    /**
     * The framework uses this constructor when it recreates the fragment. No activity reference is
     * kept.
     */
    constructor()
    @android.annotation.SuppressLint("ValidFragment")
    constructor(activity: FragmentActivity?) {
        mActivity = WeakReference(activity)
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature must be requested before any content is attached, so it is done here,
        // before the layout is inflated.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container)
    }

    fun setSize(width: Int, height: Int) {
        // setSize and setDimAmount quietly do nothing before the dialog exists or when it has no
        // window.
        if (dialog == null) return
        val window = dialog!!.window ?: return
        window.setLayout(width, height)
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        val window = dialog!!.window ?: return
        window.setBackgroundDrawable(ColorDrawable(color))
    }

    fun setDimAmount(amount: Float) {
        if (dialog == null) return
        val window = dialog!!.window ?: return
        window.setDimAmount(amount)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Subclass setup runs before the view-created event is reported to analytics.
        init(view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    fun show(tag: String?) {
        // Returns without showing if the activity was never given, has been collected, or the
        // reference was cleared by dismiss. Because of this, a dismissed instance cannot be shown
        // again.
        if (mActivity?.get() == null) return
        val transaction = mActivity!!.get()!!.supportFragmentManager.beginTransaction()
        transaction.add(this, tag)
        // Committing with state loss allowed avoids an exception when the activity has already
        // saved its state, at the cost of the transaction possibly being lost.
        transaction.commitAllowingStateLoss()
    }

    fun setOnClickListener(@IdRes id: Int) {
        // Does nothing when the view is not created yet or the id is not found. The view's clicks
        // then go to onClick(View) below.
        val view = findViewById<View>(id) ?: return
        view.setOnClickListener(this)
    }

    fun <T : View?> findViewById(@IdRes id: Int): T? {
        // Returns null before onCreateView or after the view is destroyed. The cast to T is
        // unchecked.
        if (view == null) return null
        return requireView().findViewById<View>(id) as T
    }

    fun getCustomTag(): String {
        // The simple class name, suitable as the tag passed to show.
        return javaClass.simpleName
    }

    override fun dismiss() {
        // Clearing the reference first means later show calls on this instance do nothing.
        if (mActivity != null) mActivity!!.clear()
        dismissAllowingStateLoss()
    }

    abstract fun init(view: View?)
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The subclass handles the click before it is reported to analytics.
        onClick(v.id)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    abstract fun onClick(@IdRes id: Int)

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    fun setOnActionListener(listener: OnActionListener?) {
        mOnActionListener = listener
    }

    /**
     * Only stored here. Subclasses decide when to call onPositive or onNegative through
     * mOnActionListener.
     */
    interface OnActionListener {
        fun onPositive()
        fun onNegative()
    }
}
