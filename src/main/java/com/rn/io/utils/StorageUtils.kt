package com.rn.io.utils

import com.obraren.tool.utils.PreferenceUtils

/**
 * Stores flags and the launch steps the splash records; see [PreferenceUtils].
 */
object StorageUtils {

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PreferenceUtils.putBoolean(key, value)

    /**
     * Records a launch step: the value last reached under the key.
     */
    @JvmStatic
    fun launcher(key: String, value: String?) = PreferenceUtils.putString(key, value)
}
