/*
 * load runs the block on a fresh ImageRequest and passes its model to Glide for the view's
 * context. If source is called twice, the last value wins.
 */
package com.obraren.tool.image.api

import android.widget.ImageView
import com.obraren.tool.image.glide.GlideApp

/**
 * What to load into an image view: set with [source] inside [load].
 */
class ImageRequest internal constructor() {

    internal var model: Any? = null

    /**
     * The image: a URL, file, Uri, drawable id, …
     */
    fun source(source: Any?) {
        model = source
    }
}

/**
 * Loads the image the block describes into this view.
 */
fun ImageView.load(block: ImageRequest.() -> Unit) {
    val request = ImageRequest().apply(block)
    GlideApp.with(context).load(request.model).into(this)
}
