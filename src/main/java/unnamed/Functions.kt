/*
 * Shared helpers: shortcuts that log to DebugLog under the tag "log", a dp-to-pixel conversion
 * rounded to the nearest pixel, and view visibility toggles.
 */
package unnamed

import android.content.res.Resources
import android.view.View

fun log(event: String?) = DebugLog.write("log", event)

fun logWithExtra(event: String?, extra: String?) = DebugLog.write("log", event, extra)

/** This many dp in pixels. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}
