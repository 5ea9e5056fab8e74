package com.quavafen.callshow.main

import android.os.Looper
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

@RunWith(RobolectricTestRunner::class)
class MainBackPressedTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun backTwiceExitsButNotWithTwoSecondsBetween() {
        host.server.failing = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
