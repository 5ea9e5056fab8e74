/*
 * Holds image-loading settings that a receiver lambda fills in, then hands them on to ConfigSetter
 * once the lambda has run. The constructor is private, so build is the only way to get an
 * instance, and each value passed on is whatever the lambda left.
 */
package com.obraren.tool.image

import android.app.Application
import androidx.annotation.DrawableRes

class ImageConfig private constructor() {
    var cacheDir: String? = null
        get() {
            return field
        }
        set(cacheDir) {
            field = cacheDir
        }

    /**
     * Defaults to 200 * 1024 * 1024 = 209,715,200 bytes, and this value is used whenever the
     * lambda leaves it unset.
     */
    var cacheSize: Long = (200 * 1024 * 1024).toLong()
        get() {
            return field
        }
        set(cacheSize) {
            field = cacheSize
        }

    var crossFadeDuration: Int? = null
        get() {
            return field
        }
        set(crossFadeDuration) {
            field = crossFadeDuration
        }

    @DrawableRes
    var defaultError: Int? = null
        get() {
            return field
        }
        set(defaultError) {
            field = defaultError
        }

    companion object {

        fun build(appContext: Application, init: ImageConfig.() -> Unit): ImageConfig {
            val config = ImageConfig()
            config.init()
            ConfigSetter().setup(appContext, config.cacheDir, config.cacheSize, config.crossFadeDuration, config.defaultError)
            return config
        }
    }

}
