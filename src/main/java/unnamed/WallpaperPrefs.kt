/*
 * Stores the video path and a more-videos flag in the private wallpaper_prefs file. The writers
 * need an activity and do nothing when it is null, while the reader takes any context.
 */
package unnamed

import android.app.Activity
import android.content.Context

/**
 * What the live wallpaper plays: the video file and whether more videos follow it.
 */
object WallpaperPrefs {

    private const val FILE_NAME = "wallpaper_prefs"
    private const val KEY_VIDEO_PATH = "video_path"
    private const val KEY_HAS_MORE = "has_more"

    @JvmStatic
    fun setVideoPath(path: String?, activity: Activity?) {
        activity ?: return
        // apply writes in the background, but getVideoPath called right after already sees the new
        // value in memory.
        activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_VIDEO_PATH, path).apply()
    }

    @JvmStatic
    fun getVideoPath(context: Context): String? =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_VIDEO_PATH, null)

    @JvmStatic
    fun setWallpaperOption(hasMore: Boolean, activity: Activity?) {
        activity ?: return
        activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_HAS_MORE, hasMore).apply()
    }
}
