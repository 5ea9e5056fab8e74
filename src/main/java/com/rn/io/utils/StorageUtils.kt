package com.rn.io.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * Stores flags and the launch steps the splash records.
 */
object StorageUtils {

    private const val PREFS_NAME = "storage_utils"

    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Records a launch step: the value last reached under the key.
     */
    @JvmStatic
    fun launcher(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
