/*
 * A guidance popup that ignores ordinary dismiss requests. It takes focus and does not close on
 * outside touches. A plain dismiss call does nothing until dismissDialog sets the flag; after that
 * the popup closes and the host activity's window goes back to full alpha with dimming cleared.
 */
package com.quavafen.callmodule.ui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager

import com.quavafen.callmodule.util.CapabilityUtil

/**
 * 引导弹窗基类，只有调用dismissDialog后才会关闭
 */
open class BaseGuidelinesDialog(context: Activity) : RelativePopupWindow(context) {
    /**
     * Stays false until dismissDialog runs, so any dismiss call made by the popup framework is
     * ignored.
     */
    private var isCanDismiss = false
    private var activity: Activity
    private val tag = this::class.java.simpleName

    init{
        isFocusable = true
        isOutsideTouchable = false
        CapabilityUtil.setEnabled(tag, false)
        activity = context
    }

    override fun dismiss() {
        if (isCanDismiss){
            super.dismiss()
            setBackgroundAlpha(activity, 1.0f)
        }
    }

    fun dismissDialog(){
        isCanDismiss = true
        dismiss()
    }

    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        // Only exactly 1f counts as restored and clears dimming; any other value, such as 0.5f,
        // turns dimming on.
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    override fun getContentView(): View {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.getContentView()
    }
}
