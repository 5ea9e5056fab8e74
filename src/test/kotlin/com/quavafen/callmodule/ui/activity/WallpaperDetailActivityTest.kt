/*
 * Opens WallpaperDetailActivity on an image served by the test server, presses set, and checks
 * that the bytes handed to WallpaperManager.setStream equal the served file. The nested
 * WallpaperService shadow stands in for WallpaperManager in this class and keeps what setStream
 * receives in a companion field. The test polls that field because the set happens asynchronously.
 */
package com.quavafen.callmodule.ui.activity

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Rect
import com.appare.or.AppTestRule
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperDetailActivityTest.WallpaperService::class])
class WallpaperDetailActivityTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun setHandsWallpaperManagerTheImage() {
        // The route's extras are read under hidden keys, all of them ""
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity::class.java)
            .putExtra("", "${host.server.address()}/media/wallpaper1.png")
        val activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        activity.binding.setButton.performClick()

        host.waitUntil { WallpaperService.image != null }
        // The served file is read from the stubs folder by a relative path, so the tests must run
        // from the directory that holds it.
        assertArrayEquals(File("stubs/server/media/wallpaper1.png").readBytes(), WallpaperService.image)
    }

    /**
     * The host's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35
     * (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class); this one keeps the image set.
     */
    @Implements(WallpaperManager::class)
    class WallpaperService {
        @Implementation
        fun setStream(data: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
            // The whole stream is read, so the stored bytes are exactly what the activity passed.
            image = data.readBytes()
            // WallpaperManager.setStream reports failure with 0, so a non-zero id tells the caller
            // the set succeeded.
            return 1
        }

        companion object {
            /**
             * Null until setStream runs; kept in the companion so the test can read it without
             * holding the shadow instance.
             */
            var image: ByteArray? = null
        }
    }
}
