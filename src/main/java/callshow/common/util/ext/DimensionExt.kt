package callshow.common.util.ext

import android.content.res.Resources

/** This many dp in pixels. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
