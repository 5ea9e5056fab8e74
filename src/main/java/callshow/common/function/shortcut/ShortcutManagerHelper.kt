/*
 * Publishes the app's two dynamic launcher shortcuts from a fixed list, each opening the launch
 * page with string extras built by ShortcutLauncher. init publishes them only when none exist;
 * refreshShortcuts replaces them all. It also stores whether the pinned desktop shortcut was used.
 */
package callshow.common.function.shortcut

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * The app's launcher shortcuts (long press on the app icon).
 */
object ShortcutManagerHelper {

    /**
     * Private preferences file holding the desktop shortcut flag.
     */
    private const val PREFS_NAME = "shortcut_helper"
    private const val KEY_DESKTOP_SHORTCUT_CLICKED = "desktop_shortcut_clicked"

    /**
     * The list order is the order of publishing; each shortcut's id is its type name.
     */
    private val shortcuts = listOf(
        ShortcutParcel(ShortcutType.SHORTCUT_FIX_TOOL, "一键修复", "/callshow/FixToolActivity", ""),
        ShortcutParcel(ShortcutType.SHORTCUT_DAILY_SONG, "每日铃声", "/callshow/DailySpecialSongActivity", "")
    )

    /** Whether [path] is a page the launcher shortcuts open; the launch page routes to no other. */
    fun isShortcutPath(path: String): Boolean = shortcuts.any { it.jumpPath == path }

    /** Publishes the shortcuts on the first start. */
    fun init(context: Context) {
        // An empty list means nothing was published yet, or everything was removed.
        if (ShortcutManagerCompat.getDynamicShortcuts(context).isEmpty()) {
            refreshShortcuts(context)
        }
    }

    /** Publishes the launcher shortcuts again, replacing the old ones. */
    fun refreshShortcuts(context: Context) {
        // applicationInfo.icon is 0 when the app has no icon.
        val iconRes = context.applicationInfo.icon
        val infos = shortcuts.map { parcel ->
            val builder = ShortcutInfoCompat.Builder(context, parcel.shortcutType.name)
                .setShortLabel(parcel.rawIntentString)
                .setIntent(ShortcutLauncher.shortcutIntent(context, parcel))
            // The shortcuts use the app icon, when the app has one.
            if (iconRes != 0) builder.setIcon(IconCompat.createWithResource(context, iconRes))
            builder.build()
        }
        // Removing everything first means shortcuts no longer in the list disappear, and the rest
        // get their new labels and intents.
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        ShortcutManagerCompat.addDynamicShortcuts(context, infos)
    }

    /** Stores whether the user has entered through the pinned desktop shortcut. */
    fun markDesktopShortcutClick(context: Context, clicked: Boolean) {
        // apply writes in the background, so a read right after can still see the old value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DESKTOP_SHORTCUT_CLICKED, clicked)
            .apply()
    }
}
