/*
 * Sets Glide's app-wide defaults: requests decode to RGB_565 on devices that report low RAM and to
 * ARGB_8888 elsewhere, hardware bitmaps are turned off, and the memory cache is sized for two
 * screens. Manifest module parsing is turned off, so Glide applies only this annotated module.
 */
package com.quavafen.callmodule.simple.base

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.quavafen.callshow.StringDecoder

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, glideBuilder: GlideBuilder) {
        val requestOptions = RequestOptions()
        // The service found here is cast to ActivityManager below, so a null result throws here
        // rather than reaching the cast.
        val systemService = context.getSystemService(StringDecoder.decode(""))
                ?: run {
                    throw NullPointerException(StringDecoder.decode(""))
                }
        // RGB_565 takes two bytes per pixel against four, which halves bitmap memory on low-RAM
        // devices.
        requestOptions.format(if ((systemService as ActivityManager).isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
        requestOptions.disallowHardwareConfig()

        glideBuilder.setDefaultRequestOptions(requestOptions)

        val memorySizeCalculator = MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2f)
                .build()
        glideBuilder.setMemoryCache(LruResourceCache(memorySizeCalculator.memoryCacheSize.toLong()))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
