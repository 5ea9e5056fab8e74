package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.obraren.tool.utils.StatusBarUtils

/**
 * Name and icon of an installed app.
 */
object AppInfoUtils {

    @JvmStatic
    fun getAppName(context: Context, packageName: String): String = StatusBarUtils.getAppName(context, packageName)

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? =
        try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
