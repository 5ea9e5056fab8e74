/*
 * A custom view that draws a 270-degree arc and spins it by animating the arc's start angle.
 * showLoading and hideLoading pair visibility with starting and stopping a ValueAnimator. The
 * animator's updates set startAngle and trigger a redraw, and onDraw fits the arc into a centred
 * square. The animator is also stopped when the view leaves its window, so a detached view stops
 * being redrawn.
 */
package callshow.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A spinning arc shown while something loads.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        // 3 dp in pixels, also used in onDraw to keep the stroke inside the bounds.
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val arcBounds = RectF()
    private var startAngle = 0f
    private var animator: ValueAnimator? = null

    /** Shows the view, spinning, for a load described by [message] (read out, not drawn). */
    fun showLoading(message: String) {
        contentDescription = message
        visibility = VISIBLE
        startLoading()
    }

    fun show(message: String) = showLoading(message)

    fun setMessage(message: String) = showLoading(message)

    /** Stops spinning and hides the view. */
    fun hideLoading() {
        stopLoading()
        visibility = GONE
    }

    fun hide() = hideLoading()

    fun stop() = hideLoading()

    fun startLoading() {
        // Calling show again while spinning keeps the running animator instead of stacking a
        // second one.
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            // One full turn per second at constant speed, repeating without end.
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopLoading() {
        animator?.cancel()
        // Cleared so the next startLoading builds a fresh animator.
        animator = null
    }

    private var title = ""
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // 14 sp, scaled by the user's font size setting.
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    /** Shows [title] under the arc. */
    fun setTitle(title: String) {
        this.title = title
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the stroke width keeps the round stroke inside the box, plus the smaller of the
        // left and top padding.
        val inset = paint.strokeWidth / 2 + minOf(paddingLeft, paddingTop)
        val size = minOf(width, height).toFloat()
        arcBounds.set(inset, inset, size - inset, size - inset)
        // Example: a 200 x 100 px view at density 2 has stroke 6, inset 3 and square side 100, so
        // the rect 3..97 moves right by 50 to 53..147.
        arcBounds.offset((width - size) / 2, (height - size) / 2)
        canvas.drawArc(arcBounds, startAngle, 270f, false, paint)
        // The baseline sits one descent above the bottom, so letters with descenders stay inside
        // the view.
        if (title.isNotEmpty()) canvas.drawText(title, width / 2f, height - titlePaint.descent(), titlePaint)
    }

    override fun onDetachedFromWindow() {
        stopLoading()
        super.onDetachedFromWindow()
    }
}
