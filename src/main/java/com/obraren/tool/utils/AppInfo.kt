package com.obraren.tool.utils

import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils

object AppInfo {

    private const val KEY_SERVER = "callshow.server"

    /**
     * The server the app talks to: the manifest meta-data `callshow.server`.
     */
    @JvmStatic
    fun serverEnvironment(): String {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(KEY_SERVER) ?: ""
    }
}
