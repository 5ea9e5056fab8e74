/*
 * Keeps one lazily created instance, plus static access to the application that Utils holds.
 */
package com.obraren.tool.bucket

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils

/**
 * The application context and the product it belongs to.
 */
class AppContextHolder private constructor() {

    /**
     * The product id: the manifest meta-data `callshow.product_id`.
     */
    fun getProductId(): String {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // get(...).toString() is used instead of getString because a numeric meta-data value is
        // stored as a number; for example, 1001 reads as "1001". Missing metadata or a missing key
        // gives an empty string.
        return info.metaData?.get(KEY_PRODUCT_ID)?.toString() ?: ""
    }

    companion object {
        private const val KEY_PRODUCT_ID = "callshow.product_id"

        private val holder by lazy { AppContextHolder() }

        @JvmStatic
        fun getInstance(): AppContextHolder = holder

        @JvmStatic
        fun getContext(): Context = Utils.getApp()
    }
}
