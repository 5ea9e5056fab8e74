/*
 * A TextureView that, once given the video size, applies a center-pivoted scale so the video fills
 * the view with its aspect ratio kept and the overflow cropped.
 */
package com.quavafen.callmodule.ui.media

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView

class CallTextureView : TextureView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun onVideoSizeChanged(width: Int, height: Int) {
        val containerWidth = getWidth()
        val containerHeight = getHeight()
        val matrix = Matrix()

        val scaleW = ((containerWidth * 1f) / width).toDouble()
        val scaleH = ((containerHeight * 1f) / height).toDouble()
        // 按较大的缩放比铺满控件，多出部分裁掉
        val scale = scaleW.coerceAtLeast(scaleH)
        // Example: a 1080x1920 view and a 1920x1080 video give scaleW 0.5625 and scaleH about
        // 1.78. x is then scaled by about 3.16 and y by 1, so the width overflows and is cropped.
        matrix.setScale(
            (scale / scaleW).toFloat(),
            (scale / scaleH).toFloat(),
            (containerWidth / 2).toFloat(),
            (containerHeight / 2).toFloat()
        )
        this.setTransform(matrix)
    }
}
