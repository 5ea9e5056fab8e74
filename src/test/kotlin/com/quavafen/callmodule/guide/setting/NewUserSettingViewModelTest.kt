/*
 * Runs the setting guide's countdown through NewUserSettingViewModel on a plain FragmentActivity
 * and checks its end state. That means the ticks, the finished callback, a failed setting, and a
 * theme that is not current, whose video the stub server never received a request for.
 */
package com.quavafen.callmodule.guide.setting

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.guide.SettingCallShowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The setting guide's page cannot open here (a hidden colour at NewUserSettingActivity.initView), nor can its
 * theme list be read (a hidden charset): the test begins behind both, with the view model on a plain page and
 * the first theme handed over as the page does.
 */
@RunWith(RobolectricTestRunner::class)
class NewUserSettingViewModelTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun afterTheCountdownRefusedPermissionsLeaveNoCurrentTheme() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[NewUserSettingViewModel::class.java]
        // The video URL points at the stub server, so any download attempt would show up in its
        // received list.
        val theme = ThemeData(id = "1001", title = "Sunset", videoUrl = "${host.server.address()}/media/song1.mp4")
        SettingCallShowManager.setCurrentTheme(theme)

        val ticks = mutableListOf<Int>()
        var counted = false
        // Each tick value is recorded, and the final callback sets counted.
        viewModel.startCountDown(activity, "", { ticks += it }, { counted = true })
        // 25 rounds of 250 ms give 6.25 s of looper time, enough for ticks 4 to 1 and the steps
        // after, with 10 ms real sleeps for background work.
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(10)
        }

        assertEquals(listOf(4, 3, 2, 1), ticks)
        assertTrue(counted)
        // the reward ad found no fill and the setting went on: without permissions it fails
        assertEquals(false, viewModel.getSettingLiveData().value)
        assertFalse(theme.isCurrentTheme)
        assertTrue(host.server.received.none { "song1.mp4" in it })
    }
}
