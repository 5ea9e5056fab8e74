/*
 * Sizes a video surface so it fills its measured box without distortion. onVideoSizeChanged stores
 * the video size and requests a layout pass. onMeasure then scales that size by the larger of the
 * two box-to-video ratios, so one side fits exactly and the other overflows.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.max

/**
 * Video surface of the call show. Once the video size is known it measures itself to cover its parent
 * at the video's aspect ratio (centre crop); the parent clips the rest.
 */
class CallSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr) {

    private var videoWidth = 0
    private var videoHeight = 0

    fun onVideoSizeChanged(width: Int, height: Int) {
        // Ignores non-positive sizes and repeated sizes, so requestLayout runs only on a real
        // change.
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) return
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // Until a video size is known, or when the box is zero, the view simply takes the default
        // size.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            setMeasuredDimension(width, height)
            return
        }
        // Example: a 1080x1920 box and a 1280x720 video give ratios 0.84 and 2.67; scale 2.67
        // yields about 3413x1920, so the height fits and the width overflows.
        val scale = max(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        setMeasuredDimension((videoWidth * scale).toInt(), (videoHeight * scale).toInt())
    }
}
