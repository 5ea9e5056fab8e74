/*
 * Writes flags and strings with apply into its own preferences file, separate from the
 * FeatureFlags file.
 */
package com.obraren.tool.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

object PreferenceUtils {

    private const val PREFS_NAME = "preference_utils"

    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        // A null value removes the key.
        prefs.edit().putString(key, value).apply()
    }
}
