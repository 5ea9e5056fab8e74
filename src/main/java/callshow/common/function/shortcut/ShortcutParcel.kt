package callshow.common.function.shortcut

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An entry into the app.
 * @param rawIntentString the entry's name, as reported
 * @param jumpPath ARouter path of the page to open ("" for the main page)
 * @param jumpTab url of the main-page tab to select ("" for the first)
 * @param sourceId id of the widget, notification or wallpaper that was tapped
 */
@Parcelize
data class ShortcutParcel(
    val shortcutType: ShortcutType,
    val rawIntentString: String,
    val jumpPath: String,
    val jumpTab: String,
    val sourceId: Int = 0
) : Parcelable {

    /** Id the opened pages receive; the type's name. */
    val shortcutId: String?
        get() = shortcutType.name

    /** Url of the tab the main page opens on. */
    val targetUrl: String?
        get() = jumpTab
}
