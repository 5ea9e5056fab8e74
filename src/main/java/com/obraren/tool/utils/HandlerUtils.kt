/*
 * All tasks go to one Handler on the main looper. isMainThread compares the caller's looper with
 * the main one and is false on threads without a looper.
 */
package com.obraren.tool.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread.
 */
object HandlerUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun removeCallbacks(task: Runnable) {
        // Removes only the pending runs of this same Runnable instance.
        mainHandler.removeCallbacks(task)
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
