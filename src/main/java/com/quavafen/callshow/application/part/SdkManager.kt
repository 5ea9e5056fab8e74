package com.quavafen.callshow.application.part

import android.app.Application
import com.quavafen.callshow.bean.SdkType

/**
 * Keeps the SDK parts the application registered, in order.
 */
object SdkManager {

    private val registered = LinkedHashMap<SdkType, Application>()

    @JvmStatic
    fun register(app: Application, type: SdkType) {
        registered[type] = app
    }

    @JvmStatic
    fun getRegistered(): Set<SdkType> = registered.keys
}
