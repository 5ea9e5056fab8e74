/*
 * Drives NewUserUnlockActivity's countdown by advancing the main looper clock. One test lets it
 * run out with no reward arriving and expects the page to stay open and locked. The other taps the
 * countdown and expects it frozen, with the reward step never reached.
 */
package com.quavafen.callmodule.guide.unlock

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.appare.or.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewUserUnlockActivityTest {

    @get:Rule
    val host = AppTestRule()

    /**
     * Only the looper clock moves; no real time passes.
     */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownThenStaysLockedWhileNoRewardArrives() {
        val activity = Robolectric.buildActivity(NewUserUnlockActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        assertEquals("5", activity.binding.tvCountDown.text.toString())
        pass(2)
        // 5 at start and 3 two seconds later: one step per second.
        assertEquals("3", activity.binding.tvCountDown.text.toString())

        // countdown over: the reward ad and the next one find no fill, so nothing unlocks
        pass(5)
        // Seven seconds in, past the five-second count, the countdown group is hidden.
        assertEquals(View.GONE, activity.binding.countDownGroup.visibility)
        assertEquals(false, ViewModelProvider(activity)[NewUserUnlockViewModel::class.java].unlocked.value)
        activity.onBackPressed()
        // Back does not close the page while it is locked.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tappingTheCountdownStopsItBeforeTheRewardAd() {
        val activity = Robolectric.buildActivity(NewUserUnlockActivity::class.java).setup().get()
        pass(1)
        activity.binding.tvCountDown.performClick()
        pass(6)
        // It shows 4 after the first second and still 4 six seconds after the tap, so the tap
        // stopped it.
        assertEquals("4", activity.binding.tvCountDown.text.toString())
        assertEquals(View.VISIBLE, activity.binding.countDownGroup.visibility)
        assertFalse(activity.isFinishing)
    }
}
