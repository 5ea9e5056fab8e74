/*
 * Wraps one process-wide video proxy cache server and preload manager in static helpers for Java
 * and Kotlin callers. Callers preload a URL once, then ask for a cached or playable URL routed
 * through the local proxy; if init failed or has not run, the helpers return null, an empty string
 * or do nothing.
 */
package com.quavafen.callmodule.util

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.quavafen.callmodule.videocache.PreloadManager

object VideoCacheUtil {
    private var preloadManager: PreloadManager? = null
    private lateinit var proxyServer: HttpProxyCacheServer
    private val preloadedUrls = ArrayList<String>()

    @JvmStatic
    fun getCachedUrl(url: String): String? {
        if (preloadManager == null) {
            return null
        }
        
        var cachedUrl: String? = null
        if (url.isNotEmpty()) {
            val cacheFile = proxyServer.getCacheFile(url)
            if (cacheFile.exists()) {
                cachedUrl = proxyServer.getProxyUrl(url)
            }
        }
        return cachedUrl
    }

    @JvmStatic
    fun preloadUrl(videoUrl: String) {
        if (preloadManager == null) {
            return
        }
        // Each URL reaches the preload manager at most once, and the list is never trimmed.
        if (preloadedUrls.contains(videoUrl)) {
            return
        }
        preloadedUrls.add(videoUrl)
        preloadManager!!.preload(videoUrl, 12)
    }

    @JvmStatic
    fun getPlayUrl(url: String): String {
        if (preloadManager == null) {
            return ""
        }
        // Called only to cancel any running preload for this URL; its returned URL is ignored.
        preloadManager!!.getPlayableUrl(url)
        val proxyUrl = proxyServer.getProxyUrl(url)
        return if (proxyUrl.isBlank()) url else proxyUrl
    }

    @JvmStatic
    fun init(context: Context) {
        try {
            val newBuilder = HttpProxyCacheServer.Builder(context)
            newBuilder.cacheDirectory(context.cacheDir)
            newBuilder.maxCacheFilesCount(66)
            newBuilder.maxCacheSize(1024L * 1024 * 1024) // 1GB
            proxyServer = newBuilder.build()
            // Must come after proxyServer is assigned, because PreloadManager's constructor reads
            // it through getProxyServer.
            preloadManager = PreloadManager(context)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getProxyServer(): HttpProxyCacheServer {
        return proxyServer
    }
}
