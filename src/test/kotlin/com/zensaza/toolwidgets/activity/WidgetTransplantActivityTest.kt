/*
 * Starts WidgetTransplantActivity once per widget action code and checks that it finishes each
 * time, opening MainActivity for some codes and nothing for the others.
 */
package com.zensaza.toolwidgets.activity

import android.content.Intent
import com.appare.or.AppTestRule
import com.quavafen.callshow.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTransplantActivityTest {

    @get:Rule
    val host = AppTestRule()

    /** The widget's tap: its action under the (hidden) extra key. */
    private fun tap(action: Int) = Robolectric.buildActivity(
        WidgetTransplantActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WidgetTransplantActivity::class.java).putExtra("", action)
    ).setup().get()

    @Test
    fun mainPageActionsOpenTheMainPageAndOthersJustClose() {
        for (action in listOf(40, 50, 90)) {
            val activity = tap(action)
            // Finishing is already set when setup returns, so the activity closes itself while
            // starting.
            assertTrue(activity.isFinishing)
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // 30 launches another app (its package is hidden, so not installed) and -1 is no action
        for (action in listOf(30, -1)) {
            val activity = tap(action)
            assertTrue(activity.isFinishing)
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
