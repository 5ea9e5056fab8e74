package unnamed

import android.app.Activity

/**
 * Applying a live wallpaper.
 */
object WallpaperApplyHelper {

    /** Hears whether the wallpaper was applied. */
    interface ApplyListener {
        fun onActionApply(activity: Activity?)
        fun onError(msg: String?)
    }
}
