package com.quavafen.callmodule.ui.activity

import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import com.appare.or.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailActivityTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun setHandsWallpaperManagerTheImage() {
        val app = RuntimeEnvironment.getApplication()
        // The route's extras are read under hidden keys, all of them ""
        val intent = Intent(app, WallpaperDetailActivity::class.java)
            .putExtra("", "http://127.0.0.1:8765/media/wallpaper1.png")
        val activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        activity.binding.setButton.performClick()

        val wallpaperManager = shadowOf(WallpaperManager.getInstance(app))
        repeat(100) {
            if (wallpaperManager.getBitmap(WallpaperManager.FLAG_SYSTEM) == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        val bitmap = wallpaperManager.getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertNotNull(bitmap)
        assertEquals(4, bitmap!!.width)
    }
}
