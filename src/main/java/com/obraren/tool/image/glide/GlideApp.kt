/*
 * with forwards to Glide.with, so an Activity context ties requests to that activity's lifecycle.
 */
package com.obraren.tool.image.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point for image loading: Glide's request manager for a context.
 */
object GlideApp {

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
