/*
 * Runs the startup work only the main process needs: permissions, the theme store, two
 * ActivityMonitor listeners, the notification close receiver, local push and shortcuts.
 * ShowApplication builds this object only when the process name equals the package name, and then
 * calls initMainProcess straight away.
 */
package com.quavafen.callshow.application

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import callshow.common.function.shortcut.ShortcutManagerHelper
import com.quavafen.callmodule.data.local.ObjectBox
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.application.part.ActivityLifecycle
import com.quavafen.callshow.application.part.ActivityTracker
import com.test.rommatch.util.PermissionManager
import com.xm.push.LocalPushManager
import com.xm.push.notify.NotificationCloseReceiver
import com.obraren.tool.utils.FeatureFlags
import unnamed.ActivityMonitor

/**
 * 主进程 Application 创建的代码
 */
class MainProcessApplication(application: Application) : AppBase(application) {

    /**
     * Built on first use inside initMainProcess, and that one instance stays registered, so its
     * recorded stop time persists across activities.
     */
    private val activityLifecycle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityLifecycle()
    }

    /**
     * 初始化主进程相关的代码
     */
    fun initMainProcess() {
        PermissionManager.init(getContext())
        // the theme store; it may not open (its model's entity and property names are hidden strings, and ObjectBox
        // has no native library for Arm here): the app then runs without it
        runCatching { ObjectBox.init(getContext()) }.onFailure { Log.w("ObjectBox", "store not opened", it) }

        ActivityMonitor.addListener(activityLifecycle)
        ActivityMonitor.addListener(ActivityTracker())

        /*******************************************/
        /**        注册通知关闭广播（先注销旧的）     */
        /*******************************************/
        val context = getContext()
        // A receiver left in the static slot by an earlier call is unregistered first, so a
        // repeated call does not leave two receivers for one action. Any exception from
        // unregistering is ignored, and the slot is overwritten below in either case.
        if (NotificationCloseReceiver.getReceiver() != null) {
            try {
                context.unregisterReceiver(NotificationCloseReceiver.getReceiver())
                NotificationCloseReceiver.setReceiver(null)
            } catch (e: Exception) {
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.xm.notify.CLOSE_NOTIFY")
        NotificationCloseReceiver.setReceiver(NotificationCloseReceiver())
        // Android 13 (API 33) and later take an export flag, and RECEIVER_NOT_EXPORTED keeps other
        // apps' broadcasts away from the receiver. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(NotificationCloseReceiver.getReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(NotificationCloseReceiver.getReceiver(), intentFilter)
        }
        LocalPushManager.init(getContext())
        // Push is enabled here only when the flag reads false. True is passed as the default.
        if (!FeatureFlags.getBoolean(StringDecoder.decode(""), true)) {
            LocalPushManager.setPushEnabled(getContext(), true)
        }
        ShortcutManagerHelper.init(getContext())

    }
}
