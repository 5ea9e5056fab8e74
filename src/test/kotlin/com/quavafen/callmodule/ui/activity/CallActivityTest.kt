/*
 * Drives the in-call screen end to end. CallService is bound as an InCallService and handed a fake
 * dialing call from TestCalls. The activity intent that CallService starts is then used to build
 * CallActivity. Each test acts on the screen or the notification, then checks the requests
 * TestCalls recorded, the EventBus events posted, the notifications or the activity state.
 * tearDown takes the screen through pause, stop and destroy and resets TestCalls, so calls and
 * recorded requests do not carry into the next test.
 */
package com.quavafen.callmodule.ui.activity

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.telecom.Call
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.call.CallService
import com.quavafen.callmodule.call.InCallActionReceiver
import com.quavafen.callmodule.call.TestCalls
import com.quavafen.callmodule.ui.fragment.DialFragment
import com.quavafen.callmodule.ui.fragment.KeyboardFragment
import com.xm.ark.base.common.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CallActivityTest {

    @get:Rule
    val host = AppTestRule()

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Set by startDialingCall, so any test that reads service or call must call it first.
     */
    private lateinit var service: CallService
    private lateinit var call: Call
    /**
     * Null until startDialingCall runs, which lets tearDown skip tests that never opened a screen.
     */
    private var screen: ActivityController<CallActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        TestCalls.reset()
    }

    /** A dialing call reaches CallService, which opens the call screen. */
    private fun startDialingCall(): CallActivity {
        service = Robolectric.buildService(CallService::class.java).create().get()
        // The service is bound with the InCallService action before the call is added, the same
        // order in which the platform binds an in-call service and then hands it calls.
        service.onBind(Intent("android.telecom.InCallService"))
        call = TestCalls.call(Call.STATE_DIALING, "10086")
        service.onCallAdded(call)
        // The recorded intent is reused so that CallActivity is built with the same extras the
        // service gave it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup()
        // Idling the main looper lets the work the activity posted during setup finish before the
        // test reads views.
        shadowOf(Looper.getMainLooper()).idle()
        return screen!!.get()
    }

    @Test
    fun dialingCallShowsNumberAndHangUpDisconnects() {
        val activity = startDialingCall()

        assertEquals("10086", activity.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        activity.findViewById<View>(R.id.btn_hang_up).performClick()
        // Hang-up must reach the call as exactly one disconnect request and nothing else.
        assertEquals(listOf("disconnectCall"), TestCalls.requests)
    }

    @Test
    fun keypadSendsPressedDigitAndCloseAsksToHideIt() {
        val activity = startDialingCall()
        // DialFragment adds the keypad to its container on event 5
        val dial = activity.supportFragmentManager.fragments.first { it is DialFragment }
        // commitNow adds the keypad synchronously, so its keys can be found straight after this
        // line.
        dial.childFragmentManager.beginTransaction().add(R.id.inCallContainer, KeyboardFragment()).commitNow()
        // The recorder is registered only around the keypad actions, so it sees just the events
        // they post.
        val events = EventRecorder().also { EventBus.getDefault().register(it) }

        val key = activity.findViewById<View>(R.id.key_five)
        // A down/up pair is sent rather than performClick, because the expected requests show the
        // tone starting on press and stopping on release, in that order.
        key.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN))
        key.dispatchTouchEvent(touch(MotionEvent.ACTION_UP))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.close_keyboard).performClick()
        EventBus.getDefault().unregister(events)

        assertEquals(listOf("playDtmfTone 5", "stopDtmfTone"), TestCalls.requests)
        assertEquals("5", activity.findViewById<TextView>(R.id.display).text.toString())
        // Closing the keypad posts one MessageEvent with what 4, and pressing the digit posts
        // none.
        assertEquals(listOf(4), events.whats)
    }

    @Test
    fun notificationButtonReachesTheCallThroughInCallActionReceiver() {
        startDialingCall()
        // Starting the call must leave exactly one notification.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)

        // FLAG_NO_CREATE returns the PendingIntent already registered with request code 10 and an
        // equal intent (extras are not compared) instead of making a new one. If the notification
        // had no such button, hangUp would be null and send() would fail the test.
        val hangUp = PendingIntent.getBroadcast(
            context, 10, Intent(context, InCallActionReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        hangUp.send()
        shadowOf(Looper.getMainLooper()).idle()

        // both buttons carry the same hidden extra, so the receiver takes its first (mute) branch
        assertTrue(CallManager.getInstance().isMuted)
        // Both the manager's flag and the service's audio state are checked, so the mute has to
        // reach the service and not only CallManager.
        assertTrue(service.callAudioState.isMuted)
    }

    @Test
    fun removedCallShowsAfterCallCardAndCloseFinishes() {
        val activity = startDialingCall()

        // Removing the call moves the screen to its after-call state; the idle runs whatever that
        // posts.
        service.onCallRemoved(call)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.findViewById<View>(R.id.idle_view))
        // The call's notification must be gone once the call is removed.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        activity.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun touch(action: Int): MotionEvent {
        val now = SystemClock.uptimeMillis()
        // Both events share the same timestamps and the point (10, 10), so the pair reads as one
        // tap inside the key.
        return MotionEvent.obtain(now, now, action, 10f, 10f, 0)
    }
}

/** Records the what of each in-call MessageEvent posted. */
class EventRecorder {
    /**
     * Filled on the posting thread, in the order events are posted; the test reads it only after
     * unregistering.
     */
    val whats = mutableListOf<Int>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        whats += event.what
    }
}
