package com.quavafen.callmodule.ui.view

import android.content.Intent
import android.view.View
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.ui.media.VideoPlayerView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoItemViewTest {

    @get:Rule
    val host = AppTestRule()

    @After
    fun soundOn() {
        VideoItemView.isMute = false
    }

    @Test
    fun muteButtonTogglesTheSoundOfEveryTheme() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ThemeDetailAct::class.java, Intent(app, ThemeDetailAct::class.java).putExtra("", "hot"))
            .setup().get()
        val item = VideoItemView(activity)
        item.setData(ThemeData(id = "4101", title = "Rain"), 0)
        item.setPlayerView(VideoPlayerView(activity))
        val mute = item.findViewById<View>(R.id.tv_mute)

        mute.performClick()
        assertTrue(VideoItemView.isMute)
        mute.performClick()
        assertFalse(VideoItemView.isMute)
    }
}
