/*
 * Image view for the unlock page: setSource hands the string to Glide, which loads it
 * asynchronously into this view and ties the request to the view's lifecycle.
 */
package com.quavafen.callmodule.guide.unlock

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * Picture of the unlock page: shows the image or animated image at a source (asset, file or URL).
 */
class UnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setSource(source: String) {
        Glide.with(this).load(source).into(this)
    }
}
