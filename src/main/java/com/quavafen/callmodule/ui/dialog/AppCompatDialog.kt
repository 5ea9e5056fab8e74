/*
 * An abstract dialog base tied to an Activity. It builds its content from a layout resource that
 * subclasses supply, and it sizes, positions and animates its window from values subclasses can
 * override. Builder-style setters store callbacks and return the dialog so calls can be chained.
 * When the dialog is created, onCreate inflates the layout, applies the window settings, passes
 * the view to init and then registers the stored dismiss listener.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

@Deprecated("Stop Use,exit for history class")
abstract class AppCompatDialog(
        private val activity: Activity
) : androidx.appcompat.app.AppCompatDialog(activity) {

    private var mConfirmClickListener: View.OnClickListener? = null
    private var mCancelClickListener: View.OnClickListener? = null
    private var mCloseClickListener: View.OnClickListener? = null
    private var mDismissListener: DialogInterface.OnDismissListener? = null
    private var isAutoDismiss = true

    /**
     * This runs only from onCreate, after init. A listener passed to dismissCallback after the
     * dialog has been created is stored but never attached.
     */
    private fun initDefaultClick() {
        setOnDismissListener(mDismissListener)
    }

    fun cancelClickCallback(clickListener: View.OnClickListener) : androidx.appcompat.app.AppCompatDialog {
        mCancelClickListener = clickListener
        return this
    }

    fun closeBtnCallback(clickListener: View.OnClickListener) : androidx.appcompat.app.AppCompatDialog {
        mCloseClickListener = clickListener
        return this
    }

    fun confirmClickCallback(clickListener: View.OnClickListener) : AppCompatDialog {
        mConfirmClickListener = clickListener
        return this
    }


    fun dismissCallback(listener: DialogInterface.OnDismissListener) : androidx.appcompat.app.AppCompatDialog {
        mDismissListener = listener
        return this
    }

    open fun getDialogWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    open fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open val dialogGravity: Int
        get() = Gravity.CENTER

    open val dialogAnimation: Int
        get() = 0

    open val distanceY: Int
        get() = 0

    /**
     * Dismisses only while the dialog is showing and the activity is neither destroyed nor
     * finishing. Otherwise the call does nothing.
     */
    fun hideDialog() {
        if (isShowing && !activity.isDestroyed && !activity.isFinishing) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A layout of 0 skips everything below. In that case there is no content view and no
        // window sizing, init is never called, and the dismiss listener is not attached.
        if (getLayout() != 0) {
            val view = LayoutInflater.from(context).inflate(getLayout(), null)
            setContentView(view)

            setWindowSize()

            init(view)
            initDefaultClick()
        }

    }

    abstract fun getLayout(): Int

    abstract fun init(view: View)

    fun setAutoDismiss(value: Boolean) : androidx.appcompat.app.AppCompatDialog {
        this.isAutoDismiss = value
        return this
    }

    /**
     * 设置弹框的背景色
     */
    open fun setBackgroundColor(@ColorInt color: Int) {
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(color))
    }

    open fun setWindowSize() {
        val window = window
        val lp = window?.attributes

        val dialogAnimation = dialogAnimation
        // Only a positive resource id sets an animation. The default of 0 leaves the window's
        // animation as it is.
        if (dialogAnimation > 0 && window != null) {
            window.setWindowAnimations(dialogAnimation)
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        lp?.width = getDialogWidth()
        lp?.height = getDialogHeight()
        lp?.gravity = dialogGravity
        // The y offset is measured from the gravity position. With the defaults of CENTER and 0,
        // the dialog sits centred with no shift.
        lp?.y = distanceY
        // Reassigning the attributes is what pushes the edited width, height, gravity and offset
        // to the window.
        window?.attributes = lp

    }

    /**
     * Shows only when the dialog is not already showing and the activity is still alive. Repeated
     * calls are therefore harmless.
     */
    fun showDialog() {
        if (!isShowing && !activity.isDestroyed && !activity.isFinishing) {
            show()
        }
    }
}
