/*
 * Reports whether this app provides the active live wallpaper by comparing package names; a null
 * context or no live wallpaper gives false.
 */
package unnamed

import android.app.WallpaperManager
import android.content.Context

object WallpaperChecker {

    /** Whether the current live wallpaper is this app's. */
    @JvmStatic
    fun isLiveWallpaperSet(context: Context?): Boolean {
        context ?: return false
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName
    }
}
