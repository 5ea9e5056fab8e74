/*
 * Keeps a process-wide list of liked themes in one shared instance and the theme being set in a
 * volatile companion field. It also builds every theme file path under filesDir/callshow: each
 * path helper creates its subfolder on every call and turns a title or id into a file name by
 * swapping slashes for underscores and adding an extension. Many public names are aliases that
 * return the same path. The current-theme lookups ask ThemeDao for the theme set for all calls and
 * fall back to fixed "current" files when that theme's file is absent.
 */
package unnamed

import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The liked themes, the theme being set, and where theme files live under the app's files
 * dir: videos by theme id, wallpaper and ringtone videos by title, images, ringtones.
 */
class LikedThemeStore private constructor() {

    /** Themes the user liked. */
    val likedThemes: MutableList<ThemeData> = CopyOnWriteArrayList()

    /** Key of the theme list that has no category of its own. */
    fun defaultKey(): String = DEFAULT_KEY

    companion object {
        private const val DEFAULT_KEY = "default"
        private const val RECOMMEND_CATEGORY = "recommend"
        private const val CURRENT = "current"

        /**
         * likedThemes() and getLikedThemes() both return this one instance's list, so a change
         * made through either is seen by all callers.
         */
        val instance = LikedThemeStore()

        /**
         * Volatile, so a theme saved on one thread is seen by readers on others; saveTheme,
         * saveCurrentTheme and reset all write it, and only reset accepts null.
         */
        @Volatile
        private var current: ThemeData? = null

        fun likedThemes(): MutableList<ThemeData> = instance.likedThemes

        fun getLikedThemes(): MutableList<ThemeData> = instance.likedThemes

        fun getRecommendCategory(): String = RECOMMEND_CATEGORY

        /** Like counts in units of ten thousand, one decimal. */
        fun getNumberFormat(): NumberFormat = DecimalFormat("0.0")

        // ---- the theme being set ----

        fun saveTheme(theme: ThemeData) {
            current = theme
        }

        fun saveCurrentTheme(theme: ThemeData) = saveTheme(theme)

        fun currentTheme(): ThemeData? = current

        fun getCurrentTheme(): ThemeData? = current

        fun reset(theme: ThemeData?) {
            current = theme
        }

        // ---- theme videos, by theme id ----

        private fun dir(name: String): File =
            File(File(Utils.getApp().filesDir, "callshow"), name).apply { mkdirs() }

        /** A file name made from a title or id; path separators are replaced. */
        private fun safeName(name: String, extension: String): String =
            name.replace('/', '_').replace('\\', '_') + extension

        /**
         * For id "42" this gives filesDir/callshow/video/42.mp4; every id-based video alias below
         * returns this same path.
         */
        private fun videoFile(id: String): String = File(dir("video"), safeName(id, ".mp4")).path

        fun getSaveDir(): String = dir("video").path

        fun getVideoPathById(id: String): String = videoFile(id)

        fun getVideoCachePath(id: String): String = videoFile(id)

        fun pathOf(id: String): String = videoFile(id)

        fun alternatePathOf(id: String): String = videoFile(id)

        fun getLocalFilePath(id: String): String = videoFile(id)

        fun fileName(id: String): String = videoFile(id)

        fun fileNameForCategory(id: String): String = videoFile(id)

        /** The video of a local theme set for all calls. */
        fun getDefaultFilePath(): String = videoFile(CURRENT)

        /** The video of the theme set for all calls. */
        fun getCurrentVideoPath(): String = currentThemeFile(::videoFile) ?: getDefaultFilePath()

        // ---- videos by title ----

        private fun mediaFile(key: String): String = File(dir("media"), safeName(key, ".mp4")).path

        /**
         * Title-keyed videos live in the separate media folder, so a title equal to some theme id
         * does not collide with that id's video.
         */
        fun getVideoPath(key: String): String = mediaFile(key)

        fun wallpaperPathOf(title: String): String = mediaFile(title)

        fun getFilePathForTitle(title: String): String = mediaFile(title)

        // ---- images ----

        private fun imageFile(id: String): String = File(dir("image"), safeName(id, ".jpg")).path

        fun getImagePathById(id: String): String = imageFile(id)

        /** The image of the image theme set for all calls. */
        fun imagePath(): String = imageFile(CURRENT)

        fun getCurrentImagePath(): String = currentThemeFile(::imageFile) ?: imagePath()

        /** The file [pathOf] gives for the theme set for all calls, if that file is there. */
        private fun currentThemeFile(pathOf: (String) -> String): String? {
            // A missing current theme, an empty id or an absent file all yield null, and the
            // caller then falls back to the fixed current file.
            val id = ThemeDao.getCurrentSettingTheme()?.id
            val file = if (id.isNullOrEmpty()) null else File(pathOf(id))
            return if (file != null && file.exists()) file.path else null
        }

        // ---- ringtones ----

        fun getRingtoneDir(): String = dir("ringtone").path

        fun getRingtonePath(name: String): String = File(dir("ringtone"), safeName(name, ".mp3")).path

        fun buildFileName(name: String): String = getRingtonePath(name)

        fun buildRingtoneName(name: String): String = getRingtonePath(name)

        /**
         * Every call returns the same temp.mp3 path, so all temporary ringtones share one file.
         */
        fun getTempRingtonePath(): String = File(dir("ringtone"), "temp.mp3").path
    }
}
