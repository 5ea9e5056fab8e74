/*
 * Checks the wallpaper side of the app in two ways. The first test queries the package manager as
 * a live-wallpaper chooser would, and expects exactly one service: VideoWallpaperService,
 * protected by BIND_WALLPAPER and carrying wallpaper meta-data. The second stores a video path
 * through WallpaperPrefs and expects the preview to finish with RESULT_OK after a tap. A preview
 * opened with no stored path must finish at once with RESULT_CANCELED.
 */
package com.obraren.wallpapersdk.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.service.wallpaper.WallpaperService
import androidx.appcompat.app.AppCompatActivity
import com.appare.or.AppTestRule
import com.obraren.wallpapersdk.service.VideoWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LikedThemeStore
import unnamed.WallpaperPrefs

@RunWith(RobolectricTestRunner::class)
class DynamicWallpaperPreviewActivityTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun theLiveWallpaperChooserFindsTheAppsVideoWallpaper() {
        val app = RuntimeEnvironment.getApplication()
        // Limiting the query to the app's package ignores other wallpapers; GET_META_DATA is
        // needed for metaData to be filled.
        val services = app.packageManager.queryIntentServices(
            Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.packageName), PackageManager.GET_META_DATA
        )
        // single() fails when the app declares none or several.
        val service = services.single().serviceInfo
        assertEquals(ComponentName(app, VideoWallpaperService::class.java), ComponentName(service.packageName, service.name))
        assertEquals(android.Manifest.permission.BIND_WALLPAPER, service.permission)
        assertTrue(service.metaData.containsKey(WallpaperService.SERVICE_META_DATA))
    }

    @Test
    fun tapAppliesTheStoredVideoAndNoStoredVideoCancels() {
        // This plain page only serves as the context for writing the preference.
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WallpaperPrefs.setVideoPath(LikedThemeStore.getVideoPath("Dusk"), page)

        val preview = Robolectric.buildActivity(DynamicWallpaperPreviewActivity::class.java).setup().get()
        (preview.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).performClick()
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)

        // With the path cleared, the next preview finishes during setup, before any tap.
        WallpaperPrefs.setVideoPath(null, page)
        val empty = Robolectric.buildActivity(DynamicWallpaperPreviewActivity::class.java).setup().get()
        assertTrue(empty.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).resultCode)
    }
}
