/*
 * Sets the app up in two stages. attachBaseContext prepares storage, keys, routing and the Alive
 * and Noya SDKs. onCreate sets the channel, registers the Wake and Scene SDKs, then picks work by
 * process: the main process gets a MainProcessApplication, and any other named process gets its
 * own WebView data directory.
 */
package com.quavafen.callshow.application

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.application.functions.utils.FixUtils
import com.quavafen.base.ext.AppEx
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.application.part.NetSdk
import com.quavafen.callshow.application.part.SdkManager
import com.quavafen.callshow.bean.SdkType
import com.tencent.mmkv.MMKV
import com.norvarix.wxshow.service.WxShowAccessibilityService
import com.ut.il.s.nt
import com.xm.ark.base.utils.device.AppUtils
import com.obraren.tool.utils.DebugUtils
import com.obraren.tool.utils.ToolConfig
import unnamed.HttpsURIConnections
import unnamed.AdUtils
import unnamed.ApplicationHolder

class ShowApplication : AppEx() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MMKV.initialize(base)
        HttpsURIConnections.sk(StringDecoder.decode(""))
        FixUtils.sk(StringDecoder.decode(""))
        nt.sk(StringDecoder.decode(""))
        // ARouter's log and debug switches only take effect when they are set before ARouter.init.
        // They are turned on only in debug builds.
        if (DebugUtils.isDebug()) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        SdkManager.register(this, SdkType.Alive)
        SdkManager.register(this, SdkType.Noya)
    }

    override fun onCreate() {
        super.onCreate()
        ToolConfig.channel = StringDecoder.decode("")
        NetSdk.state // 仅读取，不使用其值
        SdkManager.register(this, SdkType.Wake)
        SdkManager.register(this, SdkType.Scene)
        ApplicationHolder().init(this)

        // An empty process name takes neither branch, so main stays null and no WebView suffix is
        // set. For package com.example, the process com.example gets main, and com.example:remote
        // gets that name as its WebView suffix.
        val currentProcessName = AppUtils.getCurProcessName(this)
        var main: MainProcessApplication? = null
        if (!TextUtils.isEmpty(currentProcessName)) {
            if (currentProcessName == packageName) {
                //  应用程序原始进程名称。缺省情况下，所有组件都将在这里运行
                main = MainProcessApplication(this)
            } else {  // webview 支持多进程
                // 需用到webview的进程, 必须先 setDataDirectorySuffix
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Using the process name as the suffix gives each process its own WebView
                    // directory. The call exists only from API 28.
                    WebView.setDataDirectorySuffix(currentProcessName)
                }
            }
        }

        main?.initMainProcess()
        // This check sits outside the process branch, so it runs in every process. The service
        // starts only when it is enabled in accessibility settings and no running service matches
        // its canonical name.
        if (AdUtils.isAccessibilityEnabled(this, WxShowAccessibilityService::class.java)
            && !AdUtils.isServiceRunning(this, WxShowAccessibilityService::class.java.canonicalName)
        ) {
            startService(Intent(this, WxShowAccessibilityService::class.java))
        }
    }
}
