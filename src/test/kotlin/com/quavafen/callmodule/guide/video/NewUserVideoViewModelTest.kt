package com.quavafen.callmodule.guide.video

import android.os.Looper
import com.appare.or.AppTestRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The video guide's page cannot open here (a hidden colour in VideoIndicatorView) and its theme pages cannot be
 * read (a hidden charset); what remains is how it asks the server for them.
 */
@RunWith(RobolectricTestRunner::class)
class NewUserVideoViewModelTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun asksForItsThemesEightAPageFromTheFirst() {
        NewUserVideoViewModel().getNextPageData()
        var request: String? = null
        repeat(100) {
            if (request == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                request = host.server.received.firstOrNull { "/lazyWallPaper/new/" in it }
            }
        }
        assertTrue(request, Regex("\"pageIndex\"\\s*:\\s*1\\b").containsMatchIn(request!!))
        assertTrue(request, Regex("\"pageSize\"\\s*:\\s*8\\b").containsMatchIn(request!!))
    }
}
