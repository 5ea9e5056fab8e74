/*
 * Drives MainBackPressed's double-back-to-exit rules with time moved by hand on Robolectric's
 * paused main looper, so the five-second ad wait and the two-second window pass without real
 * waiting.
 */
package com.quavafen.callshow.main

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.appare.or.AppTestRule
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
 * MainActivity's back handling. MainActivity itself cannot start here: its LoadFailView sets a hidden
 * Lottie asset (LoadFailView.kt:53) and Lottie throws "Unable to parse composition"; so the handler runs
 * on a plain activity, as MainActivity.onBackPressed calls it.
 */
@RunWith(RobolectricTestRunner::class)
class MainBackPressedTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun backTwiceExitsButNotWithTwoSecondsBetween() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val backPressed = MainBackPressed()
        backPressed.recordFirstLaunch()

        // The first back asks for the exit ad, which the stand-in never fills; 5 s later the toast path takes over
        assertFalse(backPressed.tryShowAd(activity))
        assertFalse(backPressed.tryShowAd(activity))
        // 5100 ms clears the five-second ad wait with 100 ms to spare, so the next back counts as
        // a first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertFalse(backPressed.tryShowAd(activity))
        // 2100 ms lets the two-second window lapse. The next back therefore starts over, and only
        // the back right after it returns true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertFalse(backPressed.tryShowAd(activity))
        assertTrue(backPressed.tryShowAd(activity))
    }
}
