/*
 * Exercises ThemeListViewModel and ThemeListCallback against the test server. The first page must
 * arrive decrypted and parsed. A failing page request after the first load must not wipe the page
 * already loaded. A failed next-page request must be retryable. Answers not encrypted by the
 * server must parse to an empty list.
 */
package com.quavafen.callmodule.vm

import android.os.Looper
import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import com.xm.ark.encode.EncodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ThemeListViewModelTest {

    @get:Rule
    val host = AppTestRule()


    /**
     * Ids of the six themes on the test server's first page, in order.
     */
    private val firstPage = listOf("1001", "1002", "1003", "1004", "1005", "1006")

    @Test
    fun serverPageArrivesDecryptedAndParsed() {
        RuntimeEnvironment.getApplication()
        var themes: List<ThemeData>? = null
        // requestThemeList is called on the class with a view model instance and a callback that
        // receives the parsed list.
        ThemeListViewModel.requestThemeList(ThemeListViewModel()) { themes = it }
        host.waitUntil { themes != null }

        // Exactly one request is made, and it goes to the list endpoint.
        assertTrue(host.server.received.single().startsWith("POST /tool-activity-service/api/lazyWallPaper/new/list "))
        assertEquals(firstPage, themes!!.map { it.id })
        val first = themes!![0]
        assertEquals("Sunset", first.title)
        // The answer's media links point at the test server's address.
        assertEquals("${host.server.address()}/media/video1.mp4", first.videoUrl)
        assertEquals("${host.server.address()}/media/cover1.png", first.detailCoverUrl)
    }

    @Test
    fun firstLoadKeepsItsPageWhenThePageRequestFails() {
        RuntimeEnvironment.getApplication()
        val viewModel = ThemeListViewModel()
        // Idling first runs anything posted while the view model was built, so the idle check
        // below only sees work that getThemeList caused.
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.getThemeList(1)
        // the first (first-load) answer waits on the main thread; the page request it starts will fail
        repeat(250) { if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(20) }
        host.server.failing = true
        host.waitUntil { viewModel.getThemeListLiveData().value != null }

        // Two requests were made: the first load and the page request that failed.
        assertEquals(2, host.server.received.size)
        // The failed page request leaves the first load's six themes in place.
        assertEquals(firstPage, viewModel.getThemeListLiveData().value!!.map { it.id })
    }

    @Test
    fun aFailedNextPageCanBeAskedForAgain() {
        RuntimeEnvironment.getApplication()
        val viewModel = ThemeListViewModel()
        host.server.failing = true
        repeat(2) {
            // Clearing the value each round means the wait below sees this round's false, not the
            // previous round's.
            viewModel.getNextThemeLiveData().value = null
            viewModel.getNextPageThemeList()
            host.waitUntil { viewModel.getNextThemeLiveData().value == false }
        }

        // Both tries reached the server, so a failed next page does not stop the next request.
        assertEquals(2, host.server.received.size)
    }

    @Test
    fun answersNotFromTheServerAreRejected() {
        RuntimeEnvironment.getApplication()
        val page = """{"records":[{"id":"9","title":"Forged"}],"current":1}"""
        val results = mutableListOf<List<ThemeData>>()
        // The callback is used directly, with no network, so it can be fed made-up answers.
        val callback = ThemeListCallback { results.add(it) }
        // anyone can encrypt with the app's public key; only the server's private key makes an answer it reads
        callback.onSuccess(EncodeUtils.encryptByPublic(URLEncoder.encode(page, "UTF-8")))
        // A plain URL-encoded page with no encryption at all.
        callback.onSuccess(URLEncoder.encode(page, "UTF-8"))
        // A failure also reports an empty list rather than reporting nothing.
        callback.onFailure("500", "down")

        // All three calls report, each with an empty list, and the forged record never appears.
        assertEquals(listOf(emptyList<ThemeData>(), emptyList(), emptyList()), results)
    }
}
