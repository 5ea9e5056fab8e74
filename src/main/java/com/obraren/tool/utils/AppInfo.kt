/*
 * serverEnvironment reads the setting again on every call; NetworkClient.buildUrl puts it before
 * request paths.
 */
package com.obraren.tool.utils

import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils

object AppInfo {

    private const val KEY_SERVER = "callshow.server"

    /**
     * The server the app talks to: the system property `callshow.server` when set (a host running the app beside
     * its own server), else the manifest meta-data `callshow.server`.
     */
    @JvmStatic
    fun serverEnvironment(): String {
        System.getProperty(KEY_SERVER)?.let { return it }
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // getString gives null, and so an empty result, when the meta-data value is missing or is
        // not a string.
        return info.metaData?.getString(KEY_SERVER) ?: ""
    }
}
