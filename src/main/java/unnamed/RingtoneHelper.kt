/*
 * Stores per-permission "denied for good" flags in PreferenceStore under a fixed prefix. It also
 * sets a theme's ringtone file as the system ringtone and records the title only when that
 * succeeds.
 */
package unnamed

import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.util.SystemUtil

/**
 * Ringtone settings: permissions the user denied for good, and the system ringtone by theme.
 */
object RingtoneHelper {

    private const val KEY_DENIED_PREFIX = "permission_denied_forever_"

    @JvmStatic
    fun markPermanentlyDenied(permission: String, denied: Boolean) =
        PreferenceStore.putBoolean(KEY_DENIED_PREFIX + permission, denied)

    @JvmStatic
    fun isMarkedPermanentlyDenied(permission: String, defaultValue: Boolean): Boolean =
        PreferenceStore.getBoolean(KEY_DENIED_PREFIX + permission, defaultValue)

    /**
     * Sets the ringtone made from theme [title] (see [LikedThemeStore.buildRingtoneName]) as the
     * system ringtone and records the title under [key].
     */
    @JvmStatic
    fun setRingtoneByName(key: String, title: String): Boolean {
        val app = Utils.getApp()
        // For package p and title Rain, the path ends in ringtone/p-Rain.mp3.
        val path = LikedThemeStore.buildRingtoneName("${app.packageName}-$title")
        val success = SystemUtil.setSystemRingtone(app, path)
        // A failed set leaves any earlier record under key unchanged.
        if (success) {
            RingtoneRecord.save(key, title)
        }
        return success
    }
}
