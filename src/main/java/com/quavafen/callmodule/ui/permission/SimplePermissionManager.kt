/*
 * Runs a series of runtime permission requests one group at a time behind a tips dialog, and
 * reports one combined result to a listener. show() stores the groups, tips and tracking source.
 * It stops early with forceDenied when a group was denied before, was marked as never-ask-again,
 * or a deny cooldown is still running. Otherwise it attaches PermissionTipsDialog and requests the
 * group at currentIndex. Each result goes through PermissionListenerProxy, which writes denial
 * flags to FeatureFlags and moves to the next group while more remain. At the end it dismisses the
 * dialog and calls the listener's granted or denied.
 */
package com.quavafen.callmodule.ui.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import callshow.common.util.ext.putArgument
import com.permissionx.guolindev.PermissionMediator
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.utils.FeatureFlags
import unnamed.AdUtils
import unnamed.DebugLog

/**
 *description  权限请求管理类
 */
class SimplePermissionManager {

    //权限请求结束proxy
    private var proxy: PermissionListener = PermissionListenerProxy()
    //权限请求结束回调
    var listener: PermissionListener? = null
        get() {
            return field
        }
        /**
         * The JVM setter is renamed to updateListener so that it does not clash with the explicit
         * setListener method below.
         */
        @JvmName("updateListener")
        set(value) {
            field = value
        }

    /**
     * Has the same effect as assigning the listener property, and stays callable as setListener
     * from Java.
     */
    fun setListener(listener: PermissionListener?) {
        this.listener = listener
    }
    //埋点参数
    private var source = ""
    //权限提示弹窗
    private var dialog: PermissionTipsDialog? = null

    //fragment activvity
    private var activity: FragmentActivity? = null
    //授权检测列表
    private var permissionList: ArrayList<List<String>>? = null
    //提示列表
    private var tipList: List<String>? = null

    //当前请求的下标
    private var currentIndex = 0
    //权限是否从来没全同意
    private var hasDeniedPermission = false

    //真配置是否是请求铃声权限
    private var isRingtone = false

    //权限库
    private fun requestPermission(list: List<String>) {
        // The request runs only once a dialog exists, because PermissionMediator is built on the
        // dialog fragment; before show() attaches it, this does nothing.
        dialog?.apply {
            trackPopShowEvent(list)
            PermissionMediator(this).permissions(list)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        trackPermissionGranted(grantedList)
                        proxy.granted()
                    } else {
                        trackPermissionDenied(deniedList)
                        proxy.denied(deniedList)
                    }

                }
        }

    }

    /**
     * Example: with 3 groups and currentIndex 1, 2 < 3 is true; at currentIndex 2 it is false. A
     * null list counts as size 0, so the result is false.
     */
    private fun hasNext() = currentIndex + 1 < permissionList?.size ?: 0

    // 在请求权限列表上面取第currentIndex + 1个权限列表进行请求权限
    private fun showNext() {
        permissionList?.apply {
            // The index is incremented before use, so tipList must have an entry for every index
            // of permissionList.
            currentIndex += 1
            tipList?.let { dialog?.handleShowTipsByHtml(it[currentIndex]) }
            requestPermission(this[currentIndex])
        }
    }

    /**
     * The when branches are checked in order, so at most one event is logged per call even if the
     * group contains several matching permissions.
     */
    private fun trackPopShowEvent(list: List<String>) {
        // 跟踪仅在权限组匹配时触发
        when {
            list.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source,
                )
            }
            list.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source,
                )
            }
            list.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source,
                )
            }
        }

    }

    /**
     * The same first-match rule applies: one granted event at most, and only for the first
     * permission that matches.
     */
    private fun trackPermissionGranted(grantedList: List<String>) {
        // 跟踪仅在权限组匹配时触发
        when {
            grantedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source,
                )
            }
            grantedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source
                )
            }

            grantedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source
                )
            }
        }

    }

    /**
     * The same first-match rule applies to the denied list.
     */
    private fun trackPermissionDenied(deniedList: List<String>) {
        when {
            deniedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source,
                )
            }
            deniedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source
                )
            }

            deniedList.contains(StringDecoder.decode("")) -> {
                DebugLog.logEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source
                )
            }
        }

    }

    /**
     * 请求权限
     */
    fun show(
        fragmentActivity: FragmentActivity,
        permissionList: ArrayList<List<String>>,
        tipList: List<String>,
        source: String = ""
    ) {
        this.source = source
        this.activity = fragmentActivity
        //权限列表
        this.permissionList = permissionList
        //提示列表
        this.tipList = tipList

        // The return inside this forEach returns from show() itself, so the listener receives a
        // single forceDenied and no dialog is created.
        permissionList.forEach {
            // 是否需要强制拒绝
            if (checkIsNeverAskAgainByNature(fragmentActivity, it)) {
                // The listener is called directly here because no dialog exists yet to dismiss.
                listener?.forceDenied()
                return
            }
            // 是否需要强制拒绝
            if (checkIsNeverAskAgain(it)) {
                listener?.forceDenied()
                return
            }
        }
        //是否需要强制拒绝
        if (isIntercept()) {
            listener?.forceDenied()
            return
        }
        try {
            //展示弹窗
            val dialog = PermissionTipsDialog()
            //添加参数哪个权限是需要展示哪个的tip
            dialog.putArgument(PARAMS_KEY_FIRST_TIP to tipList[currentIndex])
            fragmentActivity.supportFragmentManager.beginTransaction().apply {
                add(dialog, dialog.javaClass.simpleName)
                // The commit runs synchronously, even after the state is saved, so the fragment is
                // already added when the request below uses it.
                commitNowAllowingStateLoss()
            }
            // This must be assigned before requestPermission, which reads this.dialog and would
            // skip the request if it were null.
            this.dialog = dialog
            requestPermission(permissionList[currentIndex])
        } catch (e: Exception) {
            // If this fails, the exception is only printed and the listener gets no callback.
            e.printStackTrace()
        }


    }


    /**
     * Returns true for the first permission that is currently denied, has the earlier-denial flag
     * under its storage key, and is not in force-request mode. Because getStorageKey maps several
     * permissions to one key, a flag set for one of them applies to all of them.
     */
    private fun checkIsNeverAskAgainByNature(
        context: Context,
        permissionGroups: List<String>
    ): Boolean {
        // 未授权
        permissionGroups.forEach {
            if (ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_DENIED
            ) {
                // 之前拒绝过
                if (FeatureFlags.getBoolean(getStorageKey(it), false)) {
                    //开关打开时不视为已拒绝，继续弹出权限弹窗
                    if (!AdUtils.isForceRequestMode()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun recordDeniedTime() {
        // A time is stored only when the cooldown is enabled, which is the same condition
        // isIntercept() checks before reading it.
        if (AdUtils.isDenyCooldownEnabled()) {
            FeatureFlags.putLong(
                KEY_LAST_DENIED_TIME,
                System.currentTimeMillis()
            )
        }
    }


    //权限请求结束回调
    interface PermissionListener {
        //用户已全同意
        fun granted()

        /**
         * Receives the denied permissions of the last group, or null when an earlier group was
         * denied but the last one was granted.
         */
        fun denied(deniedList: MutableList<String>?)

        //拒绝
        fun forceDenied()
    }

    //权限请求proxy
    inner class PermissionListenerProxy : PermissionListener {
        override fun denied(deniedList: MutableList<String>?) {
            // Remembered so that a later full grant still ends in denied rather than granted.
            hasDeniedPermission = true
            deniedList?.let {
                // Only the first denied permission's storage key gets the earlier-denial flag that
                // checkIsNeverAskAgainByNature reads.
                if (it.isNotEmpty()) FeatureFlags.putBoolean(getStorageKey(it[0]), true)
                it.forEach { permission ->
                    //用户勾选了不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
                        FeatureFlags.putBoolean(getStorageKey(permission) + StringDecoder.decode(""), true)
                    }
                }

            }

            // A denial does not stop the sequence; the remaining groups are still requested.
            if (hasNext()) {
                showNext()
            } else {
                // The cooldown time is recorded only once, when the whole sequence ends in a
                // denial.
                recordDeniedTime()
                dialog?.dismissAllowingStateLoss()
                listener?.denied(deniedList)
            }
        }

        override fun forceDenied() {
            dialog?.dismissAllowingStateLoss()
            listener?.forceDenied()
        }

        override fun granted() {
            if (hasNext()) {
                showNext()
            } else {
                // If all groups ran but any of them was denied, the outcome is reported as denied
                // with a null list.
                if (hasDeniedPermission){
                    recordDeniedTime()
                    dialog?.dismissAllowingStateLoss()
                    listener?.denied(null)
                }else{
                    dialog?.dismissAllowingStateLoss()
                    listener?.granted()
                }
            }
        }

    }

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, which fits in an Int.
         */
        const val ONE_DAY = 24 * 60 * 60 * 1000
        /**
         * Exposed as a static field so that Java callers can read it without going through
         * Companion.
         */
        @JvmField
        val PARAMS_KEY_FIRST_TIP = StringDecoder.decode("")
        @JvmField
        val KEY_LAST_DENIED_TIME = StringDecoder.decode("")

        // 按权限取对应的存储键
        fun getStorageKey(permission: String): String = when (permission) {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }


        // 是否已被标记为不再询问
        fun checkIsNeverAskAgain(permissionGroups: List<String>): Boolean {
            permissionGroups.forEach {
                // The suffix appended here must match the one written in
                // PermissionListenerProxy.denied.
                if (FeatureFlags.getBoolean(getStorageKey(it) + StringDecoder.decode(""), false)) {
                    return true
                }
            }
            return false
        }

        // 最近一次拒绝时间距离现在不到一天时，权限弹框不再进行弹窗
        fun isIntercept(): Boolean {
            if (AdUtils.isDenyCooldownEnabled()) {
                val lastDeniedTime =
                    FeatureFlags.getLong(StringDecoder.decode(""), 0L)
                // Example: a denial 10 hours ago gives 36,000,000 ≤ 86,400,000, which is true, so
                // the prompt is blocked. With no stored time the default of 0 makes the difference
                // the full epoch milliseconds, which is false.
                return System.currentTimeMillis() - lastDeniedTime <= ONE_DAY
            }
            return false
        }

    }


}
