/*
 * Decides whether the phone can play a video ringtone and remembers which video was chosen.
 * Support means passing a ROM or brand check and having a theme-manager package installed. The
 * answer is computed once and cached in a volatile field, which init fills eagerly and isSupported
 * fills lazily. setVideoRingtone stores the chosen path in a private preferences file, and
 * isVideoRingtoneSet reads it back and confirms the file still exists.
 */
package callshow.common.util.videoringtone

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.RomUtils
import java.io.File

/**
 * Video ringtones: on Huawei, Honor and Xiaomi phones whose theme manager plays a video for
 * incoming calls, the call-show video can be set as the system's video ringtone.
 */
object VideoRingtoneHelper {

    private const val PREFS_NAME = "video_ringtone"
    private const val KEY_VIDEO_PATH = "video_ringtone_path"

    /** Theme managers that play video ringtones. */
    private val themeManagerPackages = arrayOf(
        "com.huawei.android.thememanager",
        "com.android.thememanager"
    )

    @Volatile
    private var supported: Boolean? = null

    /** Checks once whether this phone supports video ringtones. */
    fun init(context: Context) {
        supported = checkSupported(context)
    }

    fun isSupported(context: Context): Boolean {
        return supported ?: checkSupported(context).also { supported = it }
    }

    /** True once a video ringtone has been set and its file is still there. */
    fun isVideoRingtoneSet(context: Context): Boolean {
        val path = prefs(context).getString(KEY_VIDEO_PATH, null) ?: return false
        // A stored path whose file was deleted counts as not set, and the old path stays stored.
        return File(path).isFile
    }

    /**
     * Sets the video at [path] as the video ringtone; [result] gets the outcome on the main thread.
     */
    fun setVideoRingtone(activity: FragmentActivity, path: String, result: (Boolean) -> Unit) {
        // The path is saved only when the phone is supported and the file exists.
        val success = isSupported(activity) && File(path).isFile
        if (success) {
            prefs(activity).edit().putString(KEY_VIDEO_PATH, path).apply()
        }
        // Posted to the main looper, so result runs later even when the caller is already on the
        // main thread, never inside this call.
        Handler(Looper.getMainLooper()).post { result(success) }
    }

    private fun checkSupported(context: Context): Boolean {
        // Phones that fail both ROM checks and the brand check skip the package lookup.
        if (!RomUtils.isHuawei() && !RomUtils.isXiaomi() && !"HONOR".equals(android.os.Build.BRAND, ignoreCase = true)) {
            return false
        }
        // One installed package from the list is enough.
        return themeManagerPackages.any { isInstalled(context, it) }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flags of 0 fetch only basic info; a missing package throws NameNotFoundException,
            // which becomes false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
