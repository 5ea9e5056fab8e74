/*
 * Warms the video cache by streaming part of a video through HttpProxyCacheServer and discarding
 * the bytes. Callers set url, percent, cacheServer and listener, then call executeOn, which
 * submits the task only while it is not already running. cancel sets a flag that the read loop
 * checks between buffers. The listener sees onStart, then one of onSuccess, onCancel or onFail,
 * then onFinish.
 */
package com.quavafen.callmodule.videocache

import com.danikula.videocache.HttpProxyCacheServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

/**
 * Reads the first [percent] of a video through the cache proxy, so that it is cached before it plays.
 */
class PreloadTask : Runnable {

    var url: String = ""
    var percent: Int = 0
    var cacheServer: HttpProxyCacheServer? = null
    var listener: Listener? = null

    @Volatile
    private var cancelled = false

    @Volatile
    private var running = false

    fun executeOn(executor: ExecutorService) {
        // A task already queued or running is not submitted again; running is cleared in run's
        // finally block or when the executor rejects the task.
        if (running) return
        running = true
        cancelled = false
        try {
            executor.execute(this)
        } catch (e: RejectedExecutionException) {
            running = false
        }
    }

    fun cancel() {
        // cancel only marks a submitted task; before executeOn it does nothing, and executeOn
        // resets the flag in any case.
        if (running) {
            cancelled = true
        }
    }

    override fun run() {
        listener?.onStart()
        var connection: HttpURLConnection? = null
        try {
            // Without a cache server, the original url is read directly.
            val proxyUrl = cacheServer?.getProxyUrl(url) ?: url
            connection = URL(proxyUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            val total = connection.contentLength.toLong()
            // Example: a contentLength of 10,000,000 with percent 30 gives 3,000,000 bytes; an
            // unknown length of -1 reads until the end of the stream.
            val wanted = if (total > 0) total * percent / 100 else Long.MAX_VALUE
            var read = 0L
            connection.inputStream.use { input ->
                val buffer = ByteArray(8 * 1024)
                while (!cancelled && read < wanted) {
                    val count = input.read(buffer)
                    // The stream may end before wanted is reached, and that still counts as
                    // success.
                    if (count < 0) break
                    read += count
                }
            }
            if (cancelled) listener?.onCancel() else listener?.onSuccess()
        } catch (e: Exception) {
            // All errors report code -1 with the exception message, or empty text if there is
            // none.
            listener?.onFail(-1, e.message ?: "")
        } finally {
            connection?.disconnect()
            running = false
            listener?.onFinish()
        }
    }

    interface Listener {
        fun onStart()
        fun onSuccess()
        fun onFail(code: Int, msg: String)
        fun onCancel()
        fun onFinish()
    }
}
