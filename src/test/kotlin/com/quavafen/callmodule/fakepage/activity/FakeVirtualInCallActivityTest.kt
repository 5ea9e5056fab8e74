/*
 * Plays through a fake incoming call. A content provider registered for the media store offers one
 * built-in ringtone. Media players are stubbed to a 30 s track and collected as they are created.
 * The activity is opened with the intent ARouter started. The test checks that the ringtone plays
 * from that ringtone's URI, that answering releases it and shows a running timer, and that hanging
 * up finishes the activity.
 */
package com.quavafen.callmodule.fakepage.activity

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Chronometer
import com.alibaba.android.arouter.launcher.ARouter
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FakeVirtualInCallActivityTest {

    @get:Rule
    val host = AppTestRule()

    /** The device's media store: one built-in ringtone. */
    class DeviceRingtones : ContentProvider() {
        // Returning true marks the provider as loaded.
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf("_id", "title", "uri", "title_key")).apply {
                // The expected ringtone below is this row's uri with its _id 7 appended.
                addRow(arrayOf<Any>(7L, "Bell", MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(), "bell"))
            }
        // Writes are not supported: nothing is stored, and every write reports null or zero rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun ringsUntilAnsweredThenCountsUntilHangUp() {
        val app = RuntimeEnvironment.getApplication()
        // Registered under the media store authority, so the activity's MediaStore queries reach
        // this provider.
        Robolectric.setupContentProvider(DeviceRingtones::class.java, MediaStore.AUTHORITY)
        // Every player reports a 30,000 ms duration and no preparation delay, so playback can
        // start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }

        // Routing depends on the route cache AppTestRule wrote; ARouter starts the activity from
        // the application, whose shadow records the intent.
        ARouter.getInstance().build("/fakepage/BaseFakeVirtualInCallActivity").navigation(app)
        val activity = Robolectric.buildActivity(FakeVirtualInCallActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        // the window shows, as on a device (the host leaves its views' window GONE, which stops a Chronometer)
        val window = activity.window.decorView.parent
        // The window's visibility method is called by name through reflection, then the looper is
        // idled to deliver the change.
        window.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(window, true)
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless exactly one player was created, the ringtone's.
        val ringtone = players.single()
        assertTrue(ringtone.isPlaying)
        val defaultRingtone = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 7)
        assertEquals(DataSource.toDataSource(app, defaultRingtone), shadowOf(ringtone).dataSource)

        activity.findViewById<View>(R.id.btn_answer).performClick()
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).state)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_answer).visibility)
        val chronometer = activity.findViewById<Chronometer>(R.id.chronometer)
        assertEquals(View.VISIBLE, chronometer.visibility)
        val shownAtAnswer = chronometer.text.toString()
        // Three seconds of looper time must change the chronometer's text, which fails if it never
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals(shownAtAnswer, chronometer.text.toString())

        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.btn_hang_up).performClick()
        assertTrue(activity.isFinishing)
    }
}
