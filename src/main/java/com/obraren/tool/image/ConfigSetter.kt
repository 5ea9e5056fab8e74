/*
 * Builds one GlideBuilder from the arguments and hands it to Glide.init. A null crossFadeDuration
 * or defaultError leaves that option at Glide's default.
 */
package com.obraren.tool.image

import android.app.Application
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * Applies an [ImageConfig] to Glide: disk cache, cross-fade and error image.
 */
class ConfigSetter {

    fun setup(
        app: Application,
        cacheDir: String?,
        cacheSize: Long,
        crossFadeDuration: Int?,
        defaultError: Int?
    ) {
        val builder = GlideBuilder()
        // cacheSize is in bytes. A null cacheDir puts the cache in the app's internal cache
        // directory instead of a given path.
        builder.setDiskCache(
            if (cacheDir != null) DiskLruCacheFactory(cacheDir, cacheSize)
            else InternalCacheDiskCacheFactory(app, cacheSize)
        )
        if (crossFadeDuration != null) {
            // Registered for Drawable, so loads that end in a Drawable fade in over
            // crossFadeDuration milliseconds.
            builder.setDefaultTransitionOptions(
                Drawable::class.java,
                DrawableTransitionOptions.withCrossFade(crossFadeDuration)
            )
        }
        if (defaultError != null) {
            builder.setDefaultRequestOptions(RequestOptions().error(defaultError))
        }
        Glide.init(app, builder)
    }
}
