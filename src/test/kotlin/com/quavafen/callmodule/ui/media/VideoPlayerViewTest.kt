/*
 * Plays a theme video from the test server in VideoPlayerView and checks the pause rules: a user
 * pause survives a plain onResume, and only onResume(true) restarts playback. It then starts a
 * second theme after a user pause and checks that every load-complete callback ran on the main
 * looper's thread.
 */
package com.quavafen.callmodule.ui.media

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.util.VideoCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun playsTheThemeAndAUserPauseHoldsUntilTheUserResumes() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The cache is set up before the player's first start, which the player loads through.
        VideoCacheUtil.init(activity.applicationContext)
        val player = VideoPlayerView(activity)
        activity.setContentView(player)
        // A thread-safe list is used because the listener may run on a thread other than the
        // test's; the last assertion checks which thread it was.
        val loadedOn = CopyOnWriteArrayList<Thread>()
        player.setLoadCompleteListener { loadedOn += Thread.currentThread() }

        player.start(ThemeData(id = "4201", videoUrl = "${host.server.address()}/media/theme-show.mp4"), 0)
        host.waitUntil { player.isPlaying }
        // Exactly one load report for the one theme started so far.
        assertEquals(1, loadedOn.size)

        player.pause(true) // a tap on the page
        assertFalse(player.isPlaying)
        player.onResume() // the page showing again keeps the user's pause
        assertFalse(player.isPlaying)
        player.onResume(true) // the next tap
        assertTrue(player.isPlaying)

        player.pause(true) // the play button shows
        player.start(ThemeData(id = "4202", videoUrl = "${host.server.address()}/media/theme-show.mp4"), 1)
        // Waits for the second report; the first start's report is already in the list.
        host.waitUntil { loadedOn.size >= 2 }
        // each load is reported on the main thread
        assertEquals(List(2) { Looper.getMainLooper().thread }, loadedOn)
    }
}
