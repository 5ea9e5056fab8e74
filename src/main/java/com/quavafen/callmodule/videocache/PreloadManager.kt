/*
 * Downloads the start of videos in the background through the shared proxy cache so playback can
 * begin from local data. preload records a task for each URL and starts it. When a task finishes,
 * it removes itself and starts the oldest remaining task. getPlayableUrl cancels a URL's task and
 * switches to the proxy URL only once enough has been cached.
 */
package com.quavafen.callmodule.videocache

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.ProxyCacheException
import com.quavafen.callmodule.util.VideoCacheUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PreloadManager(context: Context) {
    /**
     * There are no core threads and the queue holds nothing, so at most three downloads run at
     * once and idle threads exit after 30 seconds.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(0, 3, 30, TimeUnit.SECONDS, SynchronousQueue())
    private val proxyServer: HttpProxyCacheServer = VideoCacheUtil.getProxyServer()
    /**
     * Insertion order decides which waiting task onFinish starts next.
     */
    private val tasks = LinkedHashMap<String, PreloadTask>()
    private var canPreload = true

    private fun isFullyCached(url: String, percent: Int): Boolean {
        val cacheFile = proxyServer.getCacheFile(url)
        return if (cacheFile.exists()) {
            // A complete cache file under 1024 bytes is treated as broken: it is deleted so the
            // video downloads again.
            if (cacheFile.length() < 1024) {
                cacheFile.delete()
                false
            } else {
                true
            }
        } else {
            val tempFile = proxyServer.getTempCacheFile(url)
            if (!tempFile.exists()) {
                false
            } else {
                try {
                    val fullSize = proxyServer.getClients(url).newHttpProxyCache().source.length()
                    // For percent 12 and a 10,000,000-byte source, the temp file must reach
                    // 1,200,000 bytes.
                    tempFile.length() >= (percent / 100.0) * abs(fullSize)
                } catch (e: ProxyCacheException) {
                    e.printStackTrace()
                    false
                }
            }
        }
    }

    fun getPlayableUrl(url: String): String {
        var proxyUrl = url
        val task = tasks[url]
        if (task != null) {
            task.cancel()
            if (isFullyCached(url, task.percent)) {
                proxyUrl = proxyServer.getProxyUrl(url)
            }
        }
        return proxyUrl
    }

    fun preload(url: String, percent: Int) {
        if (isFullyCached(url, percent)) {
            return
        }
        val task = PreloadTask().apply {
            this.url = url
            this.percent = percent
            cacheServer = proxyServer
        }
        // Once the map holds seven tasks, all of them are dropped before the new one is added, so
        // the map never exceeds seven.
        if (tasks.size > 6) {
            tasks.clear()
        }
        tasks[url] = task
        if (canPreload) {
            task.executeOn(executor)
            task.listener = object : PreloadTask.Listener {
                override fun onStart() {}

                override fun onSuccess() {}

                override fun onFail(code: Int, msg: String) {}

                override fun onCancel() {}

                override fun onFinish() {
                    tasks[task.url]?.let { tasks.remove(it.url) }
                    canPreload = true

                    synchronized(this) {
                        val it: Iterator<Map.Entry<String, PreloadTask>> = tasks.entries.iterator()
                        if (it.hasNext()) {
                            it.next().value.executeOn(executor)
                        }
                    }
                }
            }
        }
    }
}
