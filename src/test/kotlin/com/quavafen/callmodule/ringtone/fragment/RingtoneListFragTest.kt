package com.quavafen.callmodule.ringtone.fragment

import android.app.AppOpsManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ringtone.adapter.RingtoneItemAdapter
import com.quavafen.callmodule.ringtone.adapter.RingtoneListPagerAdapter
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callmodule.ringtone.vm.RingtoneViewModel
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callshow.StringDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.LikedThemeStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingtoneListFragTest {

    @get:Rule
    val host = AppTestRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val songs: List<ThemeData> =
        JSON.parseArray(File("stubs/server/data/ringtones.json").readText(), ThemeData::class.java)
    private val players = mutableListOf<MediaPlayer>()
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: RingtoneListFrag
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /**
     * The tab's list page as its pager makes it. Its own list answer is read with URLDecoder.decode(text, "")
     * (hidden charset), which throws: the page opens while the server is down and is then given the
     * server's ringtones as rows.
     */
    private fun openList(): RingtoneItemAdapter {
        host.server.failing = true
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = RingtoneListPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
        pager.setData(listOf(CategoryBean(id = 1, name = "Popular")))
        fragment = pager.createFragment(0) as RingtoneListFrag
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { viewModel().themes.value != null }
        host.server.failing = false
        list = fragment.requireView().findViewById(R.id.recycler_view)
        return (list.adapter as RingtoneItemAdapter).apply { setData(songs.toMutableList()) }
    }

    private fun viewModel() = ViewModelProvider(fragment)[RingtoneViewModel::class.java]

    private fun row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /** What a person grants when the page asks: its runtime permissions (hidden names) and writing settings. */
    private fun grantPermissions() {
        shadowOf(app).grantPermissions(StringDecoder.decode(""))
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    private fun defaultRingtone() = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)

    @Test
    fun tapPlaysThePreviewAndTapAgainStopsIt() {
        val adapter = openList()
        row(0).findViewById<View>(R.id.iv_play_state).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val player = players.single()
        assertTrue(player.isPlaying)
        assertEquals(DataSource.toDataSource(songs[0].ringUrl), shadowOf(player).dataSource)
        assertTrue(adapter.data[0].isPlayingRingtone)

        row(0).findViewById<View>(R.id.iv_play_state).performClick()
        assertFalse(player.isPlaying)
        assertFalse(adapter.data[0].isPlayingRingtone)
    }

    @Test
    fun rowTapOpensTheThemeDetail() {
        openList()
        row(1).performClick()
        assertEquals(ThemeDetailAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun setMakesTheDownloadedSoundTheDefaultRingtone() {
        grantPermissions()
        openList()
        row(0).findViewById<View>(R.id.btn_set_ringtone).performClick()
        waitUntil { viewModel().settingState.value != null }

        assertTrue(viewModel().settingState.value!!.isSuccess)
        val inserted = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(inserted.uri.toString(), defaultRingtone().toString().substringBeforeLast('/'))
        val sound = File(LikedThemeStore.getRingtonePath(songs[0].songName))
        assertArrayEquals(File("stubs/server/media/song1.mp4").readBytes(), sound.readBytes())
    }

    @Test
    fun failedDownloadLeavesTheRingtoneUnchanged() {
        grantPermissions()
        openList()
        host.server.failing = true
        row(0).findViewById<View>(R.id.btn_set_ringtone).performClick()
        waitUntil { viewModel().settingState.value != null }

        assertFalse(viewModel().settingState.value!!.isSuccess)
        assertNull(defaultRingtone())
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }
}
