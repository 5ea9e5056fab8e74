/*
 * Paints the text of a text view with a diagonal three-color linear gradient, rebuilding the
 * shader on the text paint whenever layout changes the view's bounds.
 */
package com.quavafen.callmodule.subject.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.quavafen.callshow.StringDecoder

class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {
    /**
     * Gradient stop offsets, matched index by index with colors: start, midpoint and end of the
     * gradient line.
     */
    private val positions = floatArrayOf(0f, 0.5f, 1f)

    private val colors = intArrayOf(
        Color.parseColor(StringDecoder.decode("")),
        Color.parseColor(StringDecoder.decode("")),
        Color.parseColor(StringDecoder.decode(""))
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Size is known only after layout; the gradient runs from the top-left to the bottom-right
        // corner.
        if (changed) {
            val shader = LinearGradient(
                0f, 0f, width.toFloat(), height.toFloat(), colors,
                positions, Shader.TileMode.CLAMP
            )
            paint.shader = shader
        }
    }

}
