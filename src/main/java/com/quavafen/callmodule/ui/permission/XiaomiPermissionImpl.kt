/*
 * Checks a fixed set of runtime permissions and, if any is missing, asks for them through
 * SimplePermissionManager, reporting the outcome to block as one boolean. The permission groups,
 * their tips and the denial toast all depend on AdUtils.isMiui(). When that check is false there
 * is one group and one tip; when it is true there are three of each, so the two lists stay aligned
 * by index.
 */
package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils

class XiaomiPermissionImpl(
    val source: String = ""
) : ISettingPermission {

    /**
     * When every permission is already granted, block gets true at once and no prompt is shown.
     * Otherwise each listener path invokes block once: true on granted, false after a toast on
     * denied or forceDenied.
     */
    override fun checkAndRequestPermission(activity: FragmentActivity, block: (Boolean) -> Unit) {
        val allPermission = getPermissionList()
        val permissionTipsList = getPermissionTipsList()
        val isAllowAll = checkIsAllNormalPermissionAllow(activity, allPermission)
        if (isAllowAll) {
            block.invoke(true)
            return
        }
        val permissionManager = SimplePermissionManager()
        // The listener is set before show so that any callback from the prompt has a receiver.
        permissionManager.setListener(object : SimplePermissionManager.PermissionListener {
            override fun granted() {
                block.invoke(true)
            }

            override fun denied(deniedList: MutableList<String>?) {
                ToastUtil.showToast(getDeniedTips());
                block.invoke(false)
            }

            override fun forceDenied() {
                ToastUtil.showToast(getDeniedTips());
                block.invoke(false)
            }

        })
        permissionManager.show(activity, allPermission, permissionTipsList, source)
        
    }

    /**
     * Each inner list is one group, and the same list is given to both the check and show. The
     * position of a group matches its tip in getPermissionTipsList.
     */
    private fun getPermissionList(): ArrayList<List<String>> {
        val allPermission = arrayListOf<List<String>>(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
        )
        if (AdUtils.isMiui()) {
            allPermission.add(mutableListOf(StringDecoder.decode("")).apply {
                add(StringDecoder.decode(""))
            })
            allPermission.add(listOf(StringDecoder.decode("")))
        }
        return allPermission
    }

    private fun getPermissionTipsList(): ArrayList<String> {
        val tips = arrayListOf<String>(StringDecoder.decode(""))
        val isMiui = AdUtils.isMiui()
        if (isMiui) {
            tips.add(StringDecoder.decode(""))
            tips.add(StringDecoder.decode(""))
        }
        return tips
    }

    private fun getDeniedTips(): String {
        return if (AdUtils.isMiui()) StringDecoder.decode("") else StringDecoder.decode("")
    }

    /**
     * Stops at the first permission reported as PERMISSION_DENIED. For example, with groups [[a,
     * b], [c]] and b denied, the loop returns false before checking c. An empty list returns true.
     */
    private fun checkIsAllNormalPermissionAllow(context: Activity, list: ArrayList<List<String>>): Boolean {
        for (element in list) {
            for (permission in element) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false
                }
            }
        }
        return true
    }
}
