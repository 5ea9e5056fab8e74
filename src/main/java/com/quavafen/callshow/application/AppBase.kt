package com.quavafen.callshow.application

import android.app.Application
import android.content.Context

/**
 * Base of the code that sets up one process of the application.
 */
open class AppBase(private val application: Application) {

    fun getContext(): Context = application
}
