package com.quavafen.callshow.application.part

import android.app.Activity
import com.quavafen.callshow.bean.SdkType

/**
 * Activates the registered SDK parts once the first page is up.
 */
object SdkInitializer {

    private val activated = LinkedHashSet<SdkType>()

    @JvmStatic
    fun init(activity: Activity) {
        if (activity.isFinishing) return
        activated.addAll(SdkManager.getRegistered())
    }
}
