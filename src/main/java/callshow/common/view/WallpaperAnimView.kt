/*
 * Draws a white filled circle whose radius pulses between half and all of the largest size that
 * fits the view.
 */
package callshow.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The pulsing dot of the wallpaper shortcut's notice.
 */
class WallpaperAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * 1 draws the full circle before startAnimation runs.
     */
    private var fraction = 1f
    private var animator: ValueAnimator? = null

    fun startAnimation() {
        // Stops any earlier animator first, so repeated starts do not stack.
        release()
        animator = ValueAnimator.ofFloat(0.5f, 1f).apply {
            duration = 500L
            repeatCount = ValueAnimator.INFINITE
            // REVERSE runs 0.5 to 1 and back, 500 ms each way.
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun release() {
        animator?.cancel()
        // The circle stays at the last radius drawn.
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 40 x 60 view has radius 20 times fraction, from 10 to 20.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f * fraction, paint)
    }
}
