/*
 * TextView that swaps in a message and repeatedly fades between full and 0.4 alpha when started.
 * Stopping restores full alpha and the saved label.
 */
package com.quavafen.callmodule.fakepage.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Set button of the fake web theme page; while a theme is being set it pulses and shows a message.
 */
class FakeSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    private var label: CharSequence? = null
    private var animator: ObjectAnimator? = null

    fun startSettingAnim(message: String) {
        // The label is saved only while no animation runs, so starting twice restores the original
        // text rather than the first message.
        if (animator == null) label = text
        text = message
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.4f).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopSettingAnim() {
        animator?.cancel()
        animator = null
        alpha = 1f
        label?.let { text = it }
    }
}
