/*
 * Parses colour strings with Color.parseColor, falling back to black for null, empty or malformed
 * input such as "#12".
 */
package unnamed

import android.graphics.Color

object ColorUtil {

    /** The colour of a "#RRGGBB" or "#AARRGGBB" text, black for a text that is no colour. */
    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrEmpty()) return Color.BLACK
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Color.BLACK
        }
    }
}
