/*
 * Shows an image tile with a selection overlay. The constructor inflates layout_select_image into
 * this RelativeLayout, and @JvmOverloads generates the three standard view constructors. setData
 * loads a URL as a bitmap through Glide with a placeholder and a cross-fade. setSelect shows or
 * hides the overlay view held in ivAfter.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import callshow.common.util.PlaceholderHelper

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.quavafen.base.ext.hide
import com.quavafen.base.ext.show
import com.quavafen.callmodule.R
import com.obraren.tool.image.glide.GlideApp

class SelectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var ivAfter: ImageView? = null
    private var iv: ImageView? = null

    init {
        // Because attachToRoot is true, the returned view is this layout itself, so the
        // findViewById calls in apply search its new children.
        LayoutInflater.from(context).inflate(R.layout.layout_select_image, this, true).apply {
            ivAfter = findViewById(R.id.select_iv_before_img)
            iv = findViewById(R.id.select_iv)
        }
    }

    fun setData(url: String) {
        // When the layout has no select_iv, setData quietly skips the load.
        if (iv != null) {
            GlideApp.with(context).asBitmap()
                .load(url)
                .placeholder(PlaceholderHelper.placeholder())
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv!!)
        }
    }

    fun setSelect(select: Boolean) {
        if (select) {
            ivAfter.show()
        } else {
            ivAfter.hide()
        }
    }
}
