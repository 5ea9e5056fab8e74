/*
 * Downloads a theme's media through CallShowRepository on the IO dispatcher and applies it as
 * wallpaper. The cover image is written to WallpaperManager as a static wallpaper; the video's
 * path is saved to WallpaperPrefs for VideoWallpaperService. Each file the download flow emits
 * leads to one apply call, which reports true or false to the listener, and a null file reports
 * false. The listener must be set before setWallpaper, and it is invoked from the IO coroutine,
 * not the main thread.
 */
package com.quavafen.callmodule.helper

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.obraren.wallpapersdk.service.VideoWallpaperService
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.repository.CallShowRepository
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LikedThemeStore
import unnamed.WallpaperChecker
import unnamed.WallpaperPrefs

/**
 * Sets a theme as the phone's wallpaper: its image as a static wallpaper, or its video as the live wallpaper.
 */
class WallpaperSettingHelper {

    private val repository = CallShowRepository()
    private var resultListener: ((Boolean) -> Unit)? = null

    fun setResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    /**
     * Downloads the theme's media in [scope] and applies it; the listener gets the outcome.
     * [source] names the page that starts it.
     */
    fun setWallpaper(
        activity: FragmentActivity,
        scope: CoroutineScope,
        source: String,
        theme: ThemeData,
        isDynamic: Boolean
    ) {
        // The work runs inside the caller's scope, so cancelling that scope stops both the
        // download and any pending apply.
        scope.launch(Dispatchers.IO) {
            if (isDynamic) {
                // The video is saved to a path derived from the theme title, and each file the
                // flow emits is applied as the live wallpaper.
                repository.downThemeVideo(theme.videoUrl, LikedThemeStore.wallpaperPathOf(theme.title))
                    .collect { file -> applyLiveWallpaper(activity, file) }
            } else {
                repository.downThemeImage(theme.detailCoverUrl, LikedThemeStore.imagePath())
                    .collect { file -> applyStaticWallpaper(activity, file) }
            }
        }
    }

    /**
     * Runs on the IO thread of the collecting coroutine; any exception from opening or setting the
     * image becomes a false result.
     */
    private fun applyStaticWallpaper(activity: FragmentActivity, file: File?) {
        if (file == null) {
            resultListener?.invoke(false)
            return
        }
        val success = try {
            // use closes the stream whether setStream succeeds or throws.
            FileInputStream(file).use { WallpaperManager.getInstance(activity).setStream(it) }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        resultListener?.invoke(success)
    }

    // The live wallpaper plays the video kept in WallpaperPrefs; when it is not the current one the system chooser opens.
    private suspend fun applyLiveWallpaper(activity: FragmentActivity, file: File?) {
        if (file == null) {
            resultListener?.invoke(false)
            return
        }
        // Saving the prefs, the check and startActivity run on the main thread; the block's true
        // or false is the result, and the listener is then called back on IO.
        val success = withContext(Dispatchers.Main) {
            try {
                WallpaperPrefs.setVideoPath(file.absolutePath, activity)
                // If this app's live wallpaper is already current, only the service is started.
                // Otherwise the system chooser opens with VideoWallpaperService preselected, and
                // true then means only that the chooser was opened, not that the user confirmed
                // it.
                if (WallpaperChecker.isLiveWallpaperSet(activity)) {
                    VideoWallpaperService.start(activity)
                } else {
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(activity, VideoWallpaperService::class.java)
                    )
                    activity.startActivity(intent)
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        resultListener?.invoke(success)
    }
}
