/*
 * Handles the close action of the ongoing notification by cancelling it through LocalPushManager.
 * The companion keeps the instance the application registered, so it can be looked up again later.
 */
package com.xm.push.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xm.push.LocalPushManager

/**
 * Closes the resident notification. The application registers one instance at run time.
 */
class NotificationCloseReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_CLOSE_NOTIFY = "com.xm.notify.CLOSE_NOTIFY"

        /**
         * Shared by all callers; it stays null until setReceiver is called.
         */
        private var registeredReceiver: NotificationCloseReceiver? = null

        @JvmStatic
        fun getReceiver(): NotificationCloseReceiver? = registeredReceiver

        @JvmStatic
        fun setReceiver(receiver: NotificationCloseReceiver?) {
            registeredReceiver = receiver
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.action == ACTION_CLOSE_NOTIFY) {
            LocalPushManager.setPushEnabled(context, false)
        }
    }
}
