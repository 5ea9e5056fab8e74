/*
 * Runs a block on the main thread through HandlerUtils; only when called off that thread does the
 * block run after runOnUi returns.
 */
package com.obraren.tool.utils

object ThreadHelper {

    /**
     * Runs the block on the main thread: at once when called there, else posted.
     */
    @JvmStatic
    fun runOnUi(block: () -> Unit) {
        if (HandlerUtils.isMainThread()) {
            block()
        } else {
            HandlerUtils.post { block() }
        }
    }
}
