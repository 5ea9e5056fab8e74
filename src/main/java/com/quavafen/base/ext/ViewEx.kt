/*
 * Null-tolerant View helpers: on a null receiver they do nothing. The four alias names all forward
 * to show or hide, so hiding always means GONE, never INVISIBLE.
 */
package com.quavafen.base.ext

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.visible() = show()

fun View?.gone() = hide()

fun View?.showView() = show()

fun View?.hideView() = hide()

/**
 * Sets a click listener that runs the block.
 */
fun View?.onClick(block: (View) -> Unit) {
    this?.setOnClickListener { block(it) }
}

/**
 * Blinks the view three times to draw the eye to it.
 */
fun View?.flash() {
    val view = this ?: return
    val animation = AlphaAnimation(1f, 0.2f)
    // With REVERSE and repeatCount 5 the fade runs six times at 300 ms each: three fades out and
    // back, about 1.8 s in all.
    animation.duration = 300
    animation.repeatMode = Animation.REVERSE
    animation.repeatCount = 5
    view.startAnimation(animation)
}
