/*
 * Follows the current call from CallManager and changes the screen with it. trackCurrentCall keeps
 * one Call.Callback registered on the current call. State changes re-run showCallFragment, which
 * picks InCallFragment while ringing and DialFragment otherwise, and posts the ongoing-call
 * notification when the call is not ringing. Detail changes refresh lastNumber and broadcast it on
 * the bus. When the bus reports the call removed, the notification is cancelled and the after-call
 * card is added over the container, using the last number seen.
 */
package com.quavafen.callmodule.ui.activity

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.Call
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import callshow.common.util.ActivityStarter
import com.quavafen.callmodule.R
import com.quavafen.callmodule.call.CallController
import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.call.IdleView
import com.quavafen.callmodule.databinding.ActivityCallBinding
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.fragment.DialFragment
import com.quavafen.callmodule.ui.fragment.InCallFragment
import com.quavafen.callmodule.ui.view.InCallNotifyViewAgent
import com.quavafen.callmodule.util.SystemUtil
import com.xm.ark.base.common.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * In-call screen started by CallService: the call show while ringing, the dial screen once dialing or talking
 * (with the ongoing-call notification), the after-call card once the call is removed.
 */
class CallActivity : SimpleActivity<ActivityCallBinding>(R.layout.activity_call) {

    /**
     * Used by the after-call card to close the screen.
     */
    private val callController = CallController(this)
    /**
     * The call that currently holds callCallback; the callback is moved or unregistered so it
     * never stays on an old call.
     */
    private var trackedCall: Call? = null
    /**
     * Kept after the call ends, because the after-call card dials or messages this number.
     */
    private var lastNumber = ""

    private val callCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            // a disconnected call is removed by CallService, which then posts event 3
            if (state != Call.STATE_DISCONNECTED) {
                // Any other state change, such as ringing to active, re-runs fragment selection;
                // the tag check there keeps repeats from rebuilding the fragment.
                showCallFragment()
            }
        }

        override fun onDetailsChanged(call: Call, details: Call.Details) {
            lastNumber = CallManager.getInstance().currentNumber
            // 8: the number (and its location) to show
            EventBus.getDefault().post(MessageEvent(8, lastNumber))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs first so the window can show over the keyguard and turn the screen on for an
        // incoming call.
        showOverLockScreen()
        // Paired with unregister in onDestroy; onCallEvent receives events on the main thread.
        EventBus.getDefault().register(this)
        trackCurrentCall()
        showCallFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current; the call that is now current is then tracked and its
        // fragment shown.
        setIntent(intent)
        trackCurrentCall()
        showCallFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallEvent(event: MessageEvent) {
        // 3: CallService removed the call
        if (event.what == 3 && CallManager.getInstance().currentCall == null) {
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
            showIdleView()
        }
    }

    override fun onDestroy() {
        // Unregistered before the reference is cleared, so the callback cannot fire into a
        // destroyed activity.
        trackedCall?.unregisterCallback(callCallback)
        trackedCall = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showOverLockScreen() {
        // API 27 and up use the activity methods; older versions use the deprecated window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // Keeps the screen on while this activity is visible, on every version.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun trackCurrentCall() {
        val call = CallManager.getInstance().currentCall
        // Identity comparison: the same call is not registered twice, and a new or null call moves
        // the registration.
        if (call !== trackedCall) {
            trackedCall?.unregisterCallback(callCallback)
            call?.registerCallback(callCallback)
            trackedCall = call
        }
        if (call != null) {
            lastNumber = CallManager.getInstance().currentNumber
        }
    }

    @Suppress("DEPRECATION")
    private fun showCallFragment() {
        // Callbacks that arrive after finish or destroy must not run fragment transactions.
        if (isFinishing || isDestroyed) return
        val call = CallManager.getInstance().currentCall ?: return
        // Example: STATE_RINGING shows InCallFragment under TAG_IN_CALL; dialing or active shows
        // DialFragment and refreshes the notification.
        val ringing = call.state == Call.STATE_RINGING
        if (!ringing) {
            // Posted again on every non-ringing state change; the same id replaces the
            // notification instead of stacking a new one.
            showInCallNotification()
        }
        val tag = if (ringing) TAG_IN_CALL else TAG_DIAL
        // When the wanted fragment is already shown, nothing is replaced, so repeated state events
        // do not rebuild it.
        if (supportFragmentManager.findFragmentByTag(tag) != null) return
        // commitAllowingStateLoss lets the switch happen even after the state has been saved, such
        // as while the screen is in the background, at the cost of losing it on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.call_container, if (ringing) InCallFragment() else DialFragment(), tag)
            .commitAllowingStateLoss()
    }

    /** The ongoing-call notification: number, mute and hang-up buttons (InCallNotifyViewAgent). */
    private fun showInCallNotification() {
        val manager = NotificationManagerCompat.from(this)
        // Creating a channel that already exists is allowed, so this runs every time; low
        // importance keeps the notification silent.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.app_name))
                .build()
        )
        val agent = InCallNotifyViewAgent(RemoteViews(packageName, R.layout.notification_in_call), this)
        agent.setNumber(lastNumber)
        // A tap on the notification returns to this activity; FLAG_IMMUTABLE is required when
        // targeting API 31 and up.
        val contentIntent = PendingIntent.getActivity(
            this, 0, Intent(this, CallActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCustomContentView(agent.remoteView)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .build()
        // Skipped when the user has turned notifications off for the app.
        if (manager.areNotificationsEnabled()) {
            manager.notify(NOTIFICATION_ID, notification)
        }
    }

    /** The after-call card: call back, message, close. */
    private fun showIdleView() {
        if (isFinishing || isDestroyed) return
        // Captured now so the card's actions keep this number even if lastNumber changes later.
        val number = lastNumber
        val idleView = IdleView(this)
        idleView.setOnUserActionListener(object : IdleView.UserActionListener {
            override fun actionCall() {
                SystemUtil.dialNumber(this@CallActivity, number)
                callController.finishActivity()
            }

            override fun actionSms() {
                ActivityStarter.startActivity(this@CallActivity, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")))
                callController.finishActivity()
            }

            override fun actionClose() {
                callController.finishActivity()
            }
        })
        // Added on top of whatever fragment the container already holds.
        binding.callContainer.addView(idleView)
    }

    companion object {
        private val TAG_IN_CALL = InCallFragment::class.java.name
        private val TAG_DIAL = DialFragment::class.java.name
        /**
         * The channel and id are shared by the post in showInCallNotification and the cancel in
         * onCallEvent.
         */
        private const val CHANNEL_ID = "in_call"
        private const val NOTIFICATION_ID = 1001
    }
}
