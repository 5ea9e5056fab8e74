/*
 * Reads an installed app's label and icon from PackageManager by package name.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * Name and icon of an installed app.
 */
object AppInfoUtils {

    @JvmStatic
    fun getAppName(context: Context, packageName: String): String {
        // Any failure, such as a package that is not installed, gives an empty name.
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? =
        try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing package gives null; other exceptions propagate.
            null
        }
}
