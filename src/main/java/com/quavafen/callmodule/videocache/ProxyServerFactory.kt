package com.quavafen.callmodule.videocache

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.quavafen.callmodule.util.VideoCacheUtil

/**
 * Gives the preloader the app's video cache proxy, so preloaded bytes serve playback.
 */
object ProxyServerFactory {

    @JvmStatic
    fun create(context: Context): HttpProxyCacheServer = VideoCacheUtil.getProxyServer()
}
