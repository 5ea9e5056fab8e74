package com.obraren.tool.utils

object MainThreadUtils {

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        ThreadHelper.runOnUi(block)
    }
}
