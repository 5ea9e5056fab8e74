/*
 * Subclasses must keep calling super.attachBaseContext first, because that override is the only
 * place Utils.init runs here.
 */
package com.quavafen.base.ext

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * Base Application: makes the app reachable through utilcode's `Utils.getApp()` as soon as
 * its base context is attached, so subclasses may use it in their own attachBaseContext.
 */
open class AppEx : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Utils.init(this)
    }
}
