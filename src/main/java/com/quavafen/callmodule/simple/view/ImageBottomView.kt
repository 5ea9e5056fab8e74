/*
 * Shows one of two images, normal or focused, each taken from a drawable resource id or a URL
 * loaded with Glide. showNormal and showFocused prefer a resource id above 1 and fall back to the
 * stored URL, doing nothing when neither is set.
 */
package com.quavafen.callmodule.simple.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.obraren.tool.image.glide.GlideApp

/**
 * 两个状态 2张图片切换的图标
 */
class ImageBottomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var normalRes: Int = 0
    private var focusRes: Int = 0

    private var normalUrl: String = ""
    private var focusUrl: String = ""

    init {
    }

    /**
     * Fits the bitmap to the view, caches it on disk and cross-fades it in; a later load into this
     * view replaces the earlier one.
     */
    private fun loadImage(url: String) {
        GlideApp.with(this.context).asBitmap().load(url)
                .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(BitmapTransitionOptions.withCrossFade()).into(this)
    }
    @SuppressLint("CheckResult")
    fun showFocused() {
        if (focusRes != 0 && focusRes > 1) {
            this.setImageResource(focusRes);
        } else if (focusUrl.length > 0) {
            loadImage(focusUrl)
        }
    }

    fun showNormal() {
        if (normalRes != 0 && normalRes > 1) {
            this.setImageResource(normalRes)
        } else if (normalUrl.length > 0) {
            loadImage(normalUrl)
        }
    }

    fun setFocusRes(endRes: Int) {
        focusRes = endRes
    }

    /**
     * The Int setters differ: the normal id is displayed at once, the focus id is only stored.
     */
    fun setNormalRes(startRes: Int) {
        normalRes = startRes
        this.setImageResource(normalRes)
    }

    //http
    @SuppressLint("CheckResult")
    fun setFocusRes(endRes: String) {
        // The URL setters load at once, so after setting normal then focus, the focused image
        // shows until showNormal or showFocused runs.
        focusUrl = endRes
        loadImage(focusUrl)
    }

    //http
    @SuppressLint("CheckResult")
    fun setNormalRes(startRes: String) {
        normalUrl = startRes
        loadImage(normalUrl)
    }
}
