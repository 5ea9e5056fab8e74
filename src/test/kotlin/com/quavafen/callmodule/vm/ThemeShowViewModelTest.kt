/*
 * Exercises ThemeShowViewModel without its page, under Robolectric and AppTestRule, whose local
 * HTTP server serves both the theme media and the theme list. Each test points a ThemeData at that
 * server and calls one of the view model's actions. It then polls with host.waitUntil until a file
 * or a LiveData value turns up, and only then checks it, so the action's background work has
 * finished before any assertion runs.
 */
package com.quavafen.callmodule.vm

import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.LikedThemeStore

/**
 * The theme page's actions as its fragment starts them (the page itself can't open here: its LoadFailView's Lottie
 * animation has a hidden asset name, and a shown page reads the theme store, which has no store here).
 */
@RunWith(RobolectricTestRunner::class)
class ThemeShowViewModelTest {

    @get:Rule
    val host = AppTestRule()

    private val viewModel = ThemeShowViewModel()

    @Before
    fun appRuns() {
        RuntimeEnvironment.getApplication()
    }

    /**
     * Every theme's video lives under the rule server's /media path, so naming a file the server
     * lacks makes the download fail.
     */
    private fun theme(id: String, title: String, media: String) =
        ThemeData(id = id, title = title, videoUrl = "${host.server.address()}/media/$media")

    @Test
    fun setCallShowDownloadsTheVideoToTheThemeStorePath() {
        viewModel.theme = theme("4002", "Tide", "theme-show.mp4")

        viewModel.downVideo(RuntimeEnvironment.getApplication())

        // what follows the download (the current theme row) needs the theme store: blocked here
        val file = File(LikedThemeStore.pathOf("4002"))
        host.waitUntil { file.isFile }
        // Both sides become lists because ByteArray equality compares identity, not contents. The
        // expected bytes are read from the server's own copy of the same media file.
        assertEquals(File("stubs/server/media/theme-show.mp4").readBytes().toList(), file.readBytes().toList())
    }

    @Test
    fun failedDownloadReportsFailure() {
        viewModel.theme = theme("4003", "Gone", "missing.mp4")

        viewModel.downVideo(RuntimeEnvironment.getApplication())

        host.waitUntil { viewModel.setThemeLiveData.value != null }
        assertFalse(viewModel.setThemeLiveData.value!!)
        // A failed download leaves no file at that theme's store path.
        assertFalse(File(LikedThemeStore.pathOf("4003")).exists())
    }

    @Test
    fun setWallpaperStoresTheVideoTheWallpaperPlays() {
        viewModel.theme = theme("4001", "Dusk", "theme-show.mp4")

        viewModel.downWallpaper()

        host.waitUntil { viewModel.setWallpaperLiveData.value != null }
        assertTrue(viewModel.setWallpaperLiveData.value!!)
        // The wallpaper video is looked up by the theme's title ("Dusk"), while the call-show
        // video is looked up by its id ("4002").
        assertTrue(File(LikedThemeStore.getVideoPath("Dusk")).length() > 0)
    }

    @Test
    fun nextPageAsksTheServerAndHandsItsThemesToThePage() {
        viewModel.getNextPageThemeList()

        host.waitUntil { viewModel.themeLiveData.value != null }
        assertTrue(host.server.received.any { it.startsWith("POST /tool-activity-service/api/lazyWallPaper/new/list") })
        assertTrue(viewModel.themeLiveData.value!!.isNotEmpty())
    }
}
