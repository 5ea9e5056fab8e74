/*
 * Builds a new ColorDrawable from PLACEHOLDER_COLOR on every call; placeholder() is the same call
 * under another name.
 */
package callshow.common.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/**
 * What image views show while their image loads.
 */
object PlaceholderHelper {

    private const val PLACEHOLDER_COLOR = "#FF2B2B2B"

    /** A new placeholder drawable (drawables hold state, so each view gets its own). */
    @JvmStatic
    fun getPlaceholder(): Drawable = ColorDrawable(Color.parseColor(PLACEHOLDER_COLOR))

    fun placeholder(): Drawable = getPlaceholder()
}
