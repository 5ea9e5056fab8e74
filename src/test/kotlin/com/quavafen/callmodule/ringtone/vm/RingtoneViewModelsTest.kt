package com.quavafen.callmodule.ringtone.vm

import android.os.Looper
import com.appare.or.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The ringtone tab and the daily-song page cannot be shown (their RingtonePlayProgressView parses hidden
 * colours): their view models are driven as the pages drive them.
 */
@RunWith(RobolectricTestRunner::class)
class RingtoneViewModelsTest {

    @get:Rule
    val host = AppTestRule()

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun categoryTabsComeFromTheServer() {
        val viewModel = RingtoneViewModel(RuntimeEnvironment.getApplication())
        viewModel.getRingtoneCategory()
        waitUntil { viewModel.categories.value != null }
        assertEquals(listOf("Popular", "Classic", "Funny"), viewModel.categories.value!!.map { it.name })
    }

    @Test
    fun dailyListIsTodaysSongsOfTheFirstCategory() {
        val viewModel = DailySpecialSongViewModel()
        viewModel.loadRingtoneList(-1)
        waitUntil { viewModel.liveDataList.value != null }

        assertEquals(listOf("Morning Bell", "Rain Drops", "Soft Piano", "Bird Song", "Ocean Waves", "City Beat"),
            viewModel.liveDataList.value!!.map { it.songName })
        assertTrue(host.server.received.any { it.contains("new/list") && it.contains("\"categoryDataItemId\":1") })
    }
}
