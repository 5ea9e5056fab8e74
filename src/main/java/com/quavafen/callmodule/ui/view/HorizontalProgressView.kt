/*
 * Draws a horizontal progress bar as two round-capped lines whose stroke width equals the view's
 * height: a full-width background track and a gradient-filled foreground whose length follows the
 * progress fraction. init builds both paints once from every constructor, setProgress clamps the
 * fraction to 0..1 and requests a redraw, and onDraw paints the track first so the fill lies on
 * top. Stroke width and gradient are recomputed from the current size on every draw, so the bar
 * follows size changes without extra hooks.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.quavafen.callshow.StringDecoder

class HorizontalProgressView : View {
    private var mBackgroundColor = 0
    private lateinit var mBackgroundPaint: Paint
    private var mForegroundColor = 0
    private var mForegroundColorEnd = 0
    private var mForegroundColorStart = 0
    private lateinit var mForegroundPaint: Paint
    private var mProgress = 0f
    /**
     * Overwritten from the view height on every draw.
     */
    private var mStrokeWidth = 0

    constructor(context: Context?) : super(context) {
        init(getContext(), null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(getContext(), attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(getContext(), attrs)
    }

    private fun drawBackground(canvas: Canvas) {
        val viewWidth = width
        mStrokeWidth = height
        val viewHeight = mStrokeWidth
        mBackgroundPaint.strokeWidth = mStrokeWidth.toFloat()
        // Both ends are inset by half the stroke because round caps extend that far past each
        // endpoint; with width 200 and height 20 the line runs from 10 to 190 and its caps fill 0
        // to 200. Integer division rounds an odd height down, so 21 gives 10.
        val startX = (mStrokeWidth / 2).toFloat()
        val centerY = (viewHeight / 2).toFloat()
        val endX = (viewWidth - mStrokeWidth / 2).toFloat()
        canvas.drawLine(startX, centerY, endX, centerY, mBackgroundPaint)
    }

    private fun drawForeground(canvas: Canvas) {
        val viewWidth = width
        mStrokeWidth = height
        val viewHeight = mStrokeWidth
        mForegroundPaint.strokeWidth = mStrokeWidth.toFloat()
        // The gradient spans the whole view width, not just the filled part, so a partial fill
        // shows only the start of the color range; CLAMP holds the end colors beyond the span.
        val gradient = LinearGradient(
            0.0f, 0.0f, viewWidth.toFloat(), 0.0f, mForegroundColorStart,
            mForegroundColorEnd, Shader.TileMode.CLAMP
        )
        mForegroundPaint.shader = gradient
        // Length of the filled part, leaving room for the round caps
        val progressWidth = ((viewWidth - mStrokeWidth) * mProgress).toInt()
        val startX = (mStrokeWidth / 2).toFloat()
        val centerY = (viewHeight / 2).toFloat()
        // With width 200, height 20 and progress 0.5, progressWidth is 90 and endX is 100, so with
        // its caps the fill covers 0 to 110; at progress 1 it matches the track.
        val endX = (mStrokeWidth / 2 + progressWidth).toFloat()
        canvas.drawLine(startX, centerY, endX, centerY, mForegroundPaint)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
        // would make construction fail.
        mBackgroundColor = Color.parseColor(StringDecoder.decode(""))
        mForegroundColor = Color.parseColor(StringDecoder.decode(""))
        mForegroundColorStart = Color.parseColor(StringDecoder.decode(""))
        mForegroundColorEnd = Color.parseColor(StringDecoder.decode(""))
        mBackgroundPaint = Paint()
        mBackgroundPaint.isAntiAlias = true
        mBackgroundPaint.isDither = true
        mBackgroundPaint.style = Paint.Style.STROKE
        mBackgroundPaint.strokeCap = Paint.Cap.ROUND
        mBackgroundPaint.color = mBackgroundColor
        // No color is set on this paint, because drawForeground gives it a fresh gradient shader
        // on each draw.
        mForegroundPaint = Paint()
        mForegroundPaint.isAntiAlias = true
        mForegroundPaint.isDither = true
        mForegroundPaint.style = Paint.Style.STROKE
        mForegroundPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The track is drawn first so the foreground line paints over it.
        if (canvas != null) {
            drawBackground(canvas)
            drawForeground(canvas)
        }
    }

    /**
     * Values are clamped to 0..1, so -0.2 becomes 0 and 1.5 becomes 1. NaN passes both checks, and
     * toInt then turns the fill length into 0.
     */
    fun setProgress(progress: Float) {
        mProgress = progress
        if (progress < 0.0f) {
            mProgress = 0.0f
        }
        if (mProgress > 1.0f) {
            mProgress = 1.0f
        }
        invalidate()
    }
}
