/*
 * Manages one ongoing notification under a fixed id. On Android 8 and later, init must run first
 * so the channel exists before anything is posted. setPushEnabled then either posts the
 * notification or cancels that id, and start is simply its first call. The close action sends a
 * package-scoped broadcast, which NotificationCloseReceiver turns back into setPushEnabled(false).
 * isPushEnabled asks the system for the live state instead of keeping a flag.
 */
package com.xm.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.xm.push.notify.NotificationCloseReceiver

/**
 * The app's resident notification: a tap opens the app, its close action broadcasts
 * [NotificationCloseReceiver.ACTION_CLOSE_NOTIFY].
 */
object LocalPushManager {

    private const val CHANNEL_ID = "local_push"
    private const val NOTIFICATION_ID = 10086

    fun init(context: Context) {
        // Channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.applicationInfo.loadLabel(context.packageManager),
                NotificationManager.IMPORTANCE_LOW
            )
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
        }
    }

    /** First start: the notification shows only if [show]. */
    fun start(context: Context, show: Boolean) {
        setPushEnabled(context, show)
    }

    fun setPushEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
            showNotification(context)
        } else {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        }
    }

    /** Whether the resident notification is showing. */
    fun isPushEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Matches by id alone, so it is true only while this exact notification is posted.
        return manager.activeNotifications.any { it.id == NOTIFICATION_ID }
    }

    private fun showNotification(context: Context) {
        // With no launcher activity nothing is posted, so isPushEnabled stays false even after
        // setPushEnabled(true).
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val contentIntent = PendingIntent.getActivity(
            context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setPackage keeps the close broadcast inside this app. Request code 0 does not clash with
        // the content intent, because activity and broadcast PendingIntents are kept apart.
        val closeIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(NotificationCloseReceiver.ACTION_CLOSE_NOTIFY).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // An icon resource of 0 means none was set, so the system default icon is used.
        val icon = if (context.applicationInfo.icon != 0) context.applicationInfo.icon else android.R.drawable.sym_def_app_icon
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentIntent(contentIntent)
            .addAction(0, context.getString(android.R.string.cancel), closeIntent)
            .setOngoing(true)
            .build()
        // Posting again under the same id replaces the showing notification instead of adding a
        // second one.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }
}
