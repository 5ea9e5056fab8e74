package com.quavafen.callshow.application.part

import com.obraren.tool.utils.AppInfo

/**
 * The network part: its state is whether a server is configured.
 */
object NetSdk {

    @JvmStatic
    val state: Boolean
        get() = AppInfo.serverEnvironment().isNotEmpty()
}
