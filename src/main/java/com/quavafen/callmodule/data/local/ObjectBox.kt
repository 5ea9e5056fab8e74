/*
 * Holds one app-wide ObjectBox store, built on the first init call from the application context;
 * when the ad config reports debug, it also starts the ObjectBox Android browser on that store.
 */
package com.quavafen.callmodule.data.local

import android.content.Context
import com.quavafen.callmodule.data.model.MyObjectBox
import com.quavafen.callshow.StringDecoder
import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser
import kotlin.jvm.JvmStatic
import unnamed.AdManager

object ObjectBox {

    lateinit var store: BoxStore

    @JvmStatic
    fun init(context: Context) {
        // Later calls return here, so the store is built once; reading store before any init
        // throws.
        if (::store.isInitialized) return
        store = MyObjectBox.builder().androidContext(context.applicationContext).build()
        val isDebug = AdManager.getInstance().getConfig()?.isDebug() == true
        if (isDebug) {
            val started = AndroidObjectBrowser(store).start(context)
            // debug browser start message, no longer logged
            StringDecoder.decode("")
            StringDecoder.decode("") + started
        }

    }
}
