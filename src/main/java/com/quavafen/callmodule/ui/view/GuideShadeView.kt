/*
 * Covers its area with a background color and cuts a rounded, transparent window into it, outlined
 * by a dashed rounded border. A caller passes coordinates through locationShadeView, and the
 * origin getters scale them into the window's edges at draw time. Setting horizontal or vertical
 * shifts those edges and redraws. The window is erased with a CLEAR-mode paint, which is why the
 * view draws in a software layer, and the dashed outline is then stroked a fixed interval outside
 * it.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.quavafen.callshow.StringDecoder

import unnamed.AdUtils

import kotlin.jvm.JvmOverloads

class GuideShadeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Raw coordinates from locationShadeView; drawing reads them only through the scaled origin
     * getters.
     */
    private var finalBottom = 0f
    private var finalEnd = 0f
    private var finalStart = 0f
    private var finalTop = 0f

    /**
     * Pulls the window's right edge left by this many pixels; the setter redraws so a new value
     * shows at once.
     */
    var horizontal = 0f
        get() {
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Moves the top edge down by half this value and the bottom edge up by the full value, then
     * redraws.
     */
    var vertical = 0f
        get() {
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    private val innerLeftMargin = AdUtils.dpToPx(12)
    /**
     * The outline's left edge sits 2 dp left of the window's, the same 2 dp interval that the
     * outline keeps on the other sides.
     */
    private val outerLeftMargin = AdUtils.dpToPx(10)
    private val interval = AdUtils.dpToPx(2)
    private val dashInterval = AdUtils.dpToPx(5)
    private val radius = AdUtils.dpToPx(10)

    // Paint for the highlighted area inside the shade
    private val innerPaintDelegate: Lazy<Paint> = lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint
    }

    // Dashed border drawn around the highlighted area
    private val outerPaintDelegate: Lazy<Paint> = lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = AdUtils.dpToPxF(1.0f)
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor(StringDecoder.decode(""))
        // Dashes and gaps are both dashInterval long, and the pattern starts offset by that same
        // length.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashInterval, dashInterval), dashInterval)
        paint
    }

    private val innerPaint: Paint
        get() {
            return innerPaintDelegate.value
        }

    private val outerPaint: Paint
        get() {
            return outerPaintDelegate.value
        }

    /**
     * Bottom edge before the vertical offset: 1.5 times the stored value, so a bottom of 300
     * becomes 450.
     */
    private val originBottom: Float
        get() {
            return finalBottom * 1.5f
        }

    private val originEnd: Float
        get() {
            return finalEnd * 1.5f
        }

    private val originTop: Float
        get() {
            return finalTop * 0.5f
        }

    init {
        // In a software layer the CLEAR paint erases this view's background to transparent,
        // letting whatever lies beneath show through the window.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
    }

    /**
     * Only stores and prints the values without invalidating, so they take effect on the next
     * draw, such as one triggered by setting horizontal or vertical.
     */
    fun locationShadeView(finalStart: Float, finalEnd: Float, finalBottom: Float, finalTop: Float) {
        this.finalStart = finalStart
        this.finalEnd = finalEnd
        this.finalBottom = finalBottom
        this.finalTop = finalTop
        println(
            StringDecoder.decode("") + finalStart +
                StringDecoder.decode("") + finalEnd + StringDecoder.decode("") +
                finalBottom + StringDecoder.decode("") + finalTop
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            // With finalTop 100, finalEnd 200, finalBottom 300, vertical 20 and horizontal 10, the
            // cleared rectangle runs from top 60 to bottom 430 and from innerLeftMargin to right
            // 290.
            canvas.drawRoundRect(
                innerLeftMargin,
                (originTop + vertical * 0.5).toFloat(),
                originEnd - horizontal,
                originBottom - vertical,
                radius,
                radius,
                innerPaint
            )
        }
        if (canvas != null) {
            // Same rectangle grown by interval on top, right and bottom, with its left edge at
            // outerLeftMargin, so the dashed stroke stays outside the cleared area.
            canvas.drawRoundRect(
                outerLeftMargin,
                (originTop + vertical * 0.5 - interval).toFloat(),
                originEnd + interval - horizontal,
                originBottom + interval - vertical,
                radius,
                radius,
                outerPaint
            )
        }
    }
}
