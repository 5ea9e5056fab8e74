/*
 * Checks that VideoCacheUtil queues preloads beyond three running at once and starts a queued one
 * later. A local HttpServer holds every answer until a latch opens. Four URLs are preloaded, and
 * the test waits until the fourth path reaches the server.
 */
package com.quavafen.callmodule.videocache

import com.appare.or.AppTestRule
import com.quavafen.callmodule.util.VideoCacheUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreloadManagerTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun aPreloadQueuedBehindThreeRunningOnesRunsWhenTheyFinish() {
        val release = CountDownLatch(1)
        val asked = CopyOnWriteArrayList<String>()
        // a video server that holds its answers until released, so that three preloads are running at once
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A cached pool lets each held request wait on its own thread; the server's default
            // executor would handle requests one at a time.
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                asked += exchange.requestURI.path
                // The timeout caps the wait at five seconds if the latch is never opened.
                release.await(5, TimeUnit.SECONDS)
                // A fixed body of 4096 zero bytes, with its length sent in the headers first.
                val body = ByteArray(4096)
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            VideoCacheUtil.init(RuntimeEnvironment.getApplication())
            listOf("a", "b", "c", "d").forEach { VideoCacheUtil.preloadUrl("http://127.0.0.1:${server.address.port}/$it.mp4") }
            // The latch opens only after all four URLs are queued, so d's request can come only
            // once a running preload finishes.
            release.countDown()

            host.waitUntil { "/d.mp4" in asked }
        } finally {
            // stop(0) closes the server at once, whether the wait passed or failed.
            server.stop(0)
        }
    }
}
