/*
 * Draws three dots, at the centre and both ends, whose positions and alphas move with a progress
 * value passed to onProgressChanged. Two extra dots beyond the edges appear while progress is
 * nonzero. A direction flag, set by whether progress rose or fell, picks how the x positions and
 * alphas are derived. The default size is base_dp_25 by base_dp_5.
 */
package com.quavafen.callmodule.guide.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

import unnamed.MathUtils

class VideoIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f

    private val primaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Half of base_dp_5, so a dot's diameter equals the default height.
     */
    private val radius =
        (context.resources.getDimensionPixelOffset(R.dimen.base_dp_5).toFloat() / 2)

    private var reversed = false

    init {
        primaryPaint.color = Color.parseColor(StringDecoder.decode(""))
        secondaryPaint.color = Color.parseColor(StringDecoder.decode(""))
    }

    /**
     * Zero never changes direction. For example, 0.3 then 0.5 sets reversed, a following 0.4
     * clears it, and a 0 afterwards leaves it cleared.
     */
    fun onProgressChanged(progress: Float) {
        if (progress != 0f) {
            if (this.progress >= progress) {
                this.reversed = false
            } else if (this.progress < progress) {
                this.reversed = true
            }
        }
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // draw center
        val centerAlpha = if (reversed) {
            (255 - progress * 153).toInt()
        } else {
            // Forward, progress 0.25 gives factor 0.75 and alpha 255 - 114.75, which is 140.
            // Reversed, progress 0.5 gives 255 - 76.5, which is 178.
            val factor = if (progress == 0f) 0f else (1 - progress)
            (255 - factor * 153).toInt()
        }
        primaryPaint.alpha = centerAlpha
        canvas.drawCircle(
            getIndicatorX(width / 2f),
            height / 2f,
            radius,
            primaryPaint
        )

        // draw left and right
        if (reversed) {
            secondaryPaint.alpha = 102
        } else {
            val factor = if (progress == 0f) 0f else (1 - progress)
            // Forward, the left dot runs from 255 down towards 102 as progress nears 1; factor
            // 0.75 gives 216.
            secondaryPaint.alpha = (153 * factor + 102).toInt()
        }
        canvas.drawCircle(
            getIndicatorX(radius),
            height / 2f,
            radius,
            secondaryPaint
        )
        if (reversed) {
            // Reversed, the right dot mirrors this, rising from 102 with progress; 0.5 gives 178.
            secondaryPaint.alpha = (102 + (progress * 153)).toInt()
        } else {
            secondaryPaint.alpha = 102
        }
        canvas.drawCircle(
            getIndicatorX(width - radius),
            height / 2f,
            radius,
            secondaryPaint
        )

        // These sit half a width beyond each edge at alpha 102 and are skipped at progress 0.
        if (progress != 0f) {
            secondaryPaint.alpha = 102
            canvas.drawCircle(
                getIndicatorX(radius - width / 2f),
                height / 2f,
                radius,
                secondaryPaint
            )
            canvas.drawCircle(
                getIndicatorX(width + width / 2f - radius),
                height / 2f,
                radius,
                secondaryPaint
            )
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth =
            context.resources.getDimensionPixelOffset(R.dimen.base_dp_25)
        val defaultHeight =
            context.resources.getDimensionPixelOffset(R.dimen.base_dp_5)
        setMeasuredDimension(
            measureDimension(defaultWidth, widthMeasureSpec),
            measureDimension(defaultHeight, heightMeasureSpec)
        )
    }

    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            // AT_MOST takes the smaller value, so a 50 px default under a 40 px limit gives 40.
            MeasureSpec.AT_MOST -> if (defaultSize > specSize) specSize else defaultSize
            else -> defaultSize
        }
    }

    private fun getIndicatorX(oldX: Float): Float {
        return if (reversed) {
            // At progress 1 the centre dot lands at radius and the right dot at width / 2.
            oldX - (width / 2f - radius) * progress
        } else {
            // Here factor is 0 at progress 0 and near 0 as progress approaches 1.
            val factor = if (progress == 0f) 0f else (1 - progress)
            MathUtils.lerp(width / 2f, radius, factor, oldX)
        }
    }
}
