/*
 * isDebug tests FLAG_DEBUGGABLE in the running application's flags, which come from the manifest's
 * debuggable attribute.
 */
package com.obraren.tool.utils

import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

object DebugUtils {

    /**
     * Whether the app is a debuggable build.
     */
    @JvmStatic
    fun isDebug(): Boolean =
        Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
