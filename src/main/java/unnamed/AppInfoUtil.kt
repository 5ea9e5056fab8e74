package unnamed

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * App name and icon under another name; see [AppInfoUtils].
 */
object AppInfoUtil {

    @JvmStatic
    fun getAppName(context: Context, packageName: String): String = AppInfoUtils.getAppName(context, packageName)

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? = AppInfoUtils.getAppIcon(context, packageName)
}
