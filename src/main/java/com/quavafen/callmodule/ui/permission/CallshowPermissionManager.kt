/*
 * Picks a permission flow by the device's ROM and forwards its pass/fail result to the caller's
 * callback.
 */
package com.quavafen.callmodule.ui.permission

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.RomUtils

object CallshowPermissionManager {
    /**
     * @param fromSource 统计权限弹窗来源
     * @param block Boolean 权限通过 返回true，否者返回false
     */
    fun checkAndRequestPermission(activity: FragmentActivity, fromSource: String, block: (Boolean) -> Unit) {
        when {
            // Huawei ROMs and the HONOR brand (matched case-insensitively) share one flow, Xiaomi
            // has its own, and every other device uses OVPermissionImpl.
            RomUtils.isHuawei() || "HONOR".equals(Build.BRAND, true) -> HuaweiPermissionImpl(fromSource)
            RomUtils.isXiaomi() -> XiaomiPermissionImpl(fromSource)
            else -> OVPermissionImpl(fromSource)
        }.checkAndRequestPermission(activity) {
            block(it)
        }
    }

}
