/*
 * observe forwards to EventBus.observeValue, so the block gets every value under the key, null
 * included, untyped.
 */
package com.obraren.tool.core.bus

import androidx.lifecycle.LifecycleOwner

/**
 * Older name of [EventBus].
 */
object MessageBus {

    fun observe(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) {
        EventBus.observeValue(key, owner, block)
    }
}
