/*
 * Binds CallService as telecom would and hands it a ringing call from TestCalls. It then checks
 * that the call screen is started and that CallManager holds the call, with its number stripped of
 * spaces and dashes. Last, answer and end must reach telecom's adapter in that order.
 */
package com.quavafen.callmodule.call

import android.content.Intent
import android.telecom.Call
import com.appare.or.AppTestRule
import com.quavafen.callmodule.ui.activity.CallActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallServiceTest {

    @get:Rule
    val host = AppTestRule()

    /**
     * CallManager and TestCalls are shared singletons, so each test must leave them empty.
     */
    @After
    fun tearDown() = TestCalls.reset()

    @Test
    fun ringingCallOpensCallScreenAndAnswerAndRejectReachTheCall() {
        val service = Robolectric.buildService(CallService::class.java).create().get()
        service.onBind(Intent("android.telecom.InCallService"))
        val call = TestCalls.call(Call.STATE_RINGING, "138 0013-8000")

        service.onCallAdded(call)

        // Read from the application, which records activities started on its context.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        assertSame(call, CallManager.getInstance().currentCall)
        // the form contact theme rows are stored in
        assertEquals("13800138000", CallManager.getInstance().currentNumber)

        // the call show's accept and reject (InCallFragment)
        CallManager.getInstance().answerCall(null)
        CallManager.getInstance().endCall()
        // Ending a call that is still ringing is recorded as rejectCall, not as a disconnect.
        assertEquals(listOf("answerCall", "rejectCall"), TestCalls.requests)
    }
}
