/*
 * Opens the system live-wallpaper chooser preset to the app's VideoWallpaperService. The prompt is
 * skipped when the app's wallpaper is already active, when the prompt count kept in FeatureFlags
 * has reached three, or when no activity handles the chooser intent.
 */
package callshow.common.function.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.obraren.tool.utils.FeatureFlags
import com.obraren.wallpapersdk.service.VideoWallpaperService

/**
 * Asks the user to set the app's live wallpaper.
 */
object WallpaperUtil {

    /** Request code the chooser's result comes back with. */
    const val REQUEST_CODE_SET_WALLPAPER = 10011

    /** Prompts made without the wallpaper getting set; reset once it is set. */
    private const val KEY_SETTING_COUNT = "KEY_WALLPAPER_SETTING_COUNT"
    /**
     * The limit: at a count of 3 the chooser is never offered again.
     */
    private const val MAX_SETTING_COUNT = 3

    /**
     * Opens the system live-wallpaper chooser on the app's wallpaper, unless it is already set or
     * has been offered [MAX_SETTING_COUNT] times without being set. True if the chooser was
     * opened; its result comes to [activity] with [REQUEST_CODE_SET_WALLPAPER].
     */
    fun trySetWallpaper(activity: Activity): Boolean {
        // The wallpaper check comes first, so an active wallpaper costs no prompt.
        if (isWallpaperSet(activity)) return false
        val count = FeatureFlags.getInt(KEY_SETTING_COUNT, 0)
        if (count >= MAX_SETTING_COUNT) return false
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(activity, VideoWallpaperService::class.java)
        )
        // Phones without a live-wallpaper chooser go on without it.
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, REQUEST_CODE_SET_WALLPAPER)
        // Counted only after the chooser opens; at a count of 2 it opens, 3 is stored, and the
        // next call returns false.
        FeatureFlags.putInt(KEY_SETTING_COUNT, count + 1)
        return true
    }

    /** True if the current live wallpaper is the app's. */
    fun isWallpaperSet(context: Context): Boolean {
        // wallpaperInfo is null for a static wallpaper, so that gives false.
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName
    }
}
