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
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch");
    }

    private fun loadImage(url: String) {
        GlideApp.with(this.context).asBitmap().load(url)
                .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(BitmapTransitionOptions.withCrossFade()).into(this)
        for (i in 0 until 10) {
        }
    }
    @SuppressLint("CheckResult")
    fun showFocused() {
        if (focusRes != 0 && focusRes > 1) {
            this.setImageResource(focusRes);
        } else if (focusUrl.length > 0) {
            loadImage(focusUrl)
        }
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc");
    }

    fun showNormal() {
        if (normalRes != 0 && normalRes > 1) {
            this.setImageResource(normalRes)
        } else if (normalUrl.length > 0) {
            loadImage(normalUrl)
        }
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch");
    }

    fun setFocusRes(endRes: Int) {
        focusRes = endRes
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc");
    }

    fun setNormalRes(startRes: Int) {
        normalRes = startRes
        this.setImageResource(normalRes)
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc");
    }

    //http
    @SuppressLint("CheckResult")
    fun setFocusRes(endRes: String) {
        focusUrl = endRes
        loadImage(focusUrl)
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch");
    }

    //http
    @SuppressLint("CheckResult")
    fun setNormalRes(startRes: String) {
        normalUrl = startRes
        loadImage(normalUrl)
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
            println("i am a java");
    }
}
