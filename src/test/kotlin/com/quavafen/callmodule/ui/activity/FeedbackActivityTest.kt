/*
 * Walks through FeedbackActivity's form. Submitting with only an email filled in must keep the
 * page open and send nothing. Picking a feedback item in the list and typing content must update
 * the character counter, finish the page and send one POST to the test server that carries the
 * typed text.
 */
package com.quavafen.callmodule.ui.activity

import android.os.Looper
import com.appare.or.AppTestRule
import com.quavafen.callmodule.dialog.adapter.FeedbackAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule
    val host = AppTestRule()

    /** Feedback goes to the base URL (its path is hidden). */
    private fun posts() = host.server.received.filter { it.startsWith("POST / ") }

    @Test
    fun submitsWhatWasTypedAndRefusesAnEmptyText() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val binding = activity.binding
        binding.etEmail.setText("me@example.com")
        binding.tvSubmit.performClick()
        // The sleep gives any send started by the first tap time to reach the server before the
        // check that nothing was posted.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertTrue(posts().isEmpty())

        val list = binding.rvFeedback
        // Measuring and laying out the RecyclerView by hand creates its rows, so
        // findViewHolderForAdapterPosition can return row 1.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, (list.adapter as FeedbackAdapter).selectedItems.size)
        binding.etContent.setText("The call screen stays black")
        // The counter shows the content's length: "The call screen stays black" is
        // 3+1+4+1+6+1+5+1+5 = 27 characters.
        assertEquals("27", binding.tvTextCount.text.toString())
        binding.tvSubmit.performClick()
        // The page finishes straight after the tap while the POST arrives later, hence the wait
        // below.
        assertTrue(activity.isFinishing)
        host.waitUntil { posts().isNotEmpty() }
        assertTrue(posts().single().contains("The call screen stays black"))
    }
}
