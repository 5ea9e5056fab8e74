/*
 * Draws a square circular progress ring with three layers: a full track circle, a gradient arc
 * that sweeps clockwise from twelve o'clock in proportion to progress, and a dot at the end of
 * that arc. onSizeChanged works out the stroke width, the inset bounds and the vertical gradient
 * from the view size. onDraw reuses those fields, so a size pass must run before the first useful
 * draw. Assigning progress triggers a redraw.
 */
package com.quavafen.callmodule.ringtone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder
import kotlin.math.max
import kotlin.math.min

class RingtonePlayProgressView : View {

    private var strokeWidth = 0f
    private var dotRadius = 0f
    private var centerX = 0f
    private var centerY = 0f

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val progressPath = Path()
    private val trackPath = Path()
    private var bounds = RectF()

    private val pathMeasure = PathMeasure()

    private var gradient: LinearGradient? = null

    private val trackColor = Color.parseColor(StringDecoder.decode(""))
    private val dotColor = Color.parseColor(StringDecoder.decode(""))
    private val gradientStartColor = Color.parseColor(StringDecoder.decode(""))
    private val gradientEndColor = Color.parseColor(StringDecoder.decode(""))

    private var position = floatArrayOf(0f, 0f)
    private var tangent = floatArrayOf(0f, 0f)

    /**
     * Fraction of a full turn: 0.25 sweeps 90 degrees and puts the dot at three o'clock, and 1
     * closes the ring.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED
     * keeps the default; for example, default 200 with AT_MOST 150 gives 150.
     */
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = min(result, specSize)
        }
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultSize = 200
        val widthSize: Int = measureSize(defaultSize, widthMeasureSpec)
        val heightSize: Int = measureSize(defaultSize, heightMeasureSpec)
        // The larger side wins, so the view is always square: an exact width of 300 with an
        // unspecified height measures 300x300.
        val finalSize = max(widthSize, heightSize)
        setMeasuredDimension(finalSize, finalSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.base_dp_1).toFloat()
        dotRadius = strokeWidth
        centerX = width / 2F
        centerY = height / 2F
        // Insets the ring by half the stroke plus half the dot radius. Because the dot radius
        // equals the stroke, a 3px stroke gives an inset of 3 and bounds of 3..w-3.
        val half = strokeWidth / 2 + dotRadius / 2
        bounds.set(half, half, width - half, height - half)
        // The gradient runs vertically from the view top to the ring bottom and repeats beyond it,
        // so the arc's colour depends on height rather than on sweep angle.
        gradient = LinearGradient(
                0F,
                0F,
                0F,
                bounds.bottom,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.REPEAT
        )
    }

    override fun onDraw(canvas: Canvas) {
        trackPaint.color = trackColor
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = strokeWidth
        trackPath.reset()
        trackPath.moveTo(centerX, centerY)
        trackPath.addArc(bounds, -90f, 360f)
        canvas.drawPath(trackPath, trackPaint)

        progressPath.reset()
        progressPaint.shader = gradient
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth

        // Starts at -90 degrees (the top) and sweeps clockwise by 360 × progress.
        progressPath.addArc(bounds, -90f, 360 * progress)

        canvas.drawPath(progressPath, progressPaint)

        // Measuring the full closed track turns length × progress into the same point where the
        // progress arc ends, and that point places the dot.
        pathMeasure.setPath(trackPath, true)
        pathMeasure.getPosTan(pathMeasure.length * progress, position, tangent)

        // dotPaint keeps the default fill style, so the dot is drawn as a solid disc.
        dotPaint.color = dotColor
        canvas.drawCircle(position[0], position[1], dotRadius, dotPaint)
    }
}
