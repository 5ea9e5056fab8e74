/*
 * Drives the ringtone view models directly against the stub server. songs is the server's ringtone
 * data file with its {server} placeholder replaced, so it matches what the server returns and its
 * URLs point at the server. The tests cover the category names, preview playback with stubbed
 * media players, a download failure forced through the server's failing switch, and the daily
 * list's first six songs.
 */
package com.quavafen.callmodule.ringtone.vm

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The ringtone pages cannot be shown (RingtonePlayProgressView parses hidden colours; the list page's refresh
 * header and footer load a hidden Lottie asset) and setting a ringtone stops at SystemUtil's media-store query,
 * whose selection is hidden: the view models are driven here as those pages drive them.
 */
@RunWith(RobolectricTestRunner::class)
class RingtoneViewModelsTest {

    @get:Rule
    val host = AppTestRule()

    /**
     * A getter, so each use asks Robolectric for the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the file is read after the rule has started the server whose address replaces
     * {server}.
     */
    private val songs: List<ThemeData> by lazy {
        val json = File("stubs/server/data/ringtones.json").readText().replace("{server}", host.server.address())
        JSON.parseArray(json, ThemeData::class.java)
    }

    @Before
    fun startApp() {
        // Touching app creates the Application after the rule has prepared the server and the
        // route cache.
        app
    }

    /**
     * Null when no default ringtone has been set.
     */
    private fun defaultRingtone() = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)

    @Test
    fun categoryTabsComeFromTheServer() {
        val viewModel = RingtoneViewModel(app)
        viewModel.getRingtoneCategory()
        // Categories arrive from the network, so the test polls until they are posted.
        host.waitUntil { viewModel.categories.value != null }
        assertEquals(listOf("Popular", "Classic", "Funny"), viewModel.categories.value!!.map { it.name })
    }

    @Test
    fun previewPlaysTheTappedSongPausesAndGoesOn() {
        // Players report a 30 s track with no preparation delay and are collected as they are
        // created.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val viewModel = RingtonePlayingViewModel()

        viewModel.updatePlaylist(1, songs, 2)
        viewModel.play(1, songs[2])
        // Idling runs the preparing and starting work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(players.single().isPlaying)
        assertEquals(DataSource.toDataSource(songs[2].ringUrl), shadowOf(players.single()).dataSource)
        assertEquals(songs[2].songName, viewModel.getSongName().value)

        viewModel.pausePlayback()
        assertFalse(players.single().isPlaying)
        assertFalse(viewModel.getPlayingState().value!!.isPlaying)

        // playNext moves from position 2 to 3; last() allows for a new player being created for
        // the next song.
        viewModel.playNext()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(players.last().isPlaying)
        assertEquals(songs[3].songName, viewModel.getSongName().value)
        assertEquals(3, viewModel.getPlayingState().value!!.position)
    }

    @Test
    fun failedDownloadLeavesTheRingtoneUnchanged() {
        // The rule resets this to false before the next test.
        host.server.failing = true
        val viewModel = RingtoneViewModel(app)
        viewModel.downloadRingtone(0, songs[0])
        // Polls until the download outcome is posted, whether it succeeded or not.
        host.waitUntil { viewModel.settingState.value != null }

        assertFalse(viewModel.settingState.value!!.isSuccess)
        assertNull(defaultRingtone())
        // No row was inserted into the media store.
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }

    @Test
    fun dailyListIsTodaysSongsOfTheFirstCategory() {
        val viewModel = DailySpecialSongViewModel()
        // Passing -1 still leads to a request for category 1, as the last assertion checks.
        viewModel.loadRingtoneList(-1)
        host.waitUntil { viewModel.liveDataList.value != null }

        assertEquals(songs.take(6).map { it.songName }, viewModel.liveDataList.value!!.map { it.songName })
        assertTrue(host.server.received.any { it.contains("new/list") && it.contains("\"categoryDataItemId\":1") })
    }
}
