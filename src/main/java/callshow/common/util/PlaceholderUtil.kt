package callshow.common.util

import android.graphics.drawable.Drawable

/**
 * The image placeholder of [PlaceholderHelper], as a property.
 */
object PlaceholderUtil {

    /**
     * Each read returns a new drawable, never a shared one.
     */
    val placeholder: Drawable
        get() = PlaceholderHelper.getPlaceholder()
}
