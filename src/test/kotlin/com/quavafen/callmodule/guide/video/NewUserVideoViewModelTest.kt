/*
 * Checks NewUserVideoViewModel only through the requests the stub server receives, polled with
 * waitUntil.
 */
package com.quavafen.callmodule.guide.video

import com.appare.or.AppTestRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        host.waitUntil { host.server.received.any { "/lazyWallPaper/new/" in it } }
        val request = host.server.received.first { "/lazyWallPaper/new/" in it }
        // The word boundary keeps a pageIndex of 10 from matching 1; the request text doubles as
        // the failure message.
        assertTrue(request, Regex("\"pageIndex\"\\s*:\\s*1\\b").containsMatchIn(request))
        assertTrue(request, Regex("\"pageSize\"\\s*:\\s*8\\b").containsMatchIn(request))
    }

    @Test
    fun categoriesWithoutTheGuidesOwnLeaveItFreeToAskAgain() {
        val model = NewUserVideoViewModel()
        // getData is called again on each poll, up to 100 times; the test passes once the server
        // has seen two requests, so a later call is not blocked by the first.
        host.waitUntil {
            model.getData()
            host.server.received.size >= 2
        }
    }
}
