/*
 * Builds the intents that open the app's launcher activity with a ShortcutParcel: as one
 * Parcelable extra for in-app entries, or as separate string extras for launcher shortcuts.
 */
package callshow.common.function.shortcut

import android.content.Context
import android.content.Intent

/**
 * Builds the intents that enter the app through its launch page.
 */
object ShortcutLauncher {

    /** Key of the [ShortcutParcel] extra the launch page reads. */
    const val EXTRA_SHORTCUT_PARCEL = "shortcut_parcel"
    /**
     * The string keys carry the parcel's type name, entry name, path and tab one by one.
     */
    const val EXTRA_SHORTCUT_TYPE = "shortcut_type"
    const val EXTRA_SHORTCUT_NAME = "shortcut_name"
    const val EXTRA_SHORTCUT_JUMP_PATH = "shortcut_jump_path"
    const val EXTRA_SHORTCUT_JUMP_TAB = "shortcut_jump_tab"

    /** Intent for the app's launcher page carrying [parcel]. */
    fun startShortcut(context: Context, parcel: ShortcutParcel): Intent {
        return launcherIntent(context).putExtra(EXTRA_SHORTCUT_PARCEL, parcel)
    }

    /**
     * Same entry as [startShortcut] with string extras only, for launcher shortcuts (their intents
     * cannot carry a Parcelable).
     */
    internal fun shortcutIntent(context: Context, parcel: ShortcutParcel): Intent {
        // Only these four fields are sent; sourceId is not.
        return launcherIntent(context)
            .putExtra(EXTRA_SHORTCUT_TYPE, parcel.shortcutType.name)
            .putExtra(EXTRA_SHORTCUT_NAME, parcel.rawIntentString)
            .putExtra(EXTRA_SHORTCUT_JUMP_PATH, parcel.jumpPath)
            .putExtra(EXTRA_SHORTCUT_JUMP_TAB, parcel.jumpTab)
    }

    private fun launcherIntent(context: Context): Intent {
        // MAIN plus LAUNCHER inside the app's own package resolves to its launch activity;
        // NEW_TASK lets non-activity contexts start it, and CLEAR_TOP drops activities above it in
        // the task.
        return Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
