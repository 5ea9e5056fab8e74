/*
 * Each key owns one MutableLiveData of Event wrappers, and post stamps every value with a number
 * from one counter shared by all keys. A subscriber remembers the number current when it registers
 * and ignores events at or below it. This is how LiveData's replay of the current value is held
 * back for non-sticky observers.
 */
package com.obraren.tool.core.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obraren.tool.utils.HandlerUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * An in-process event bus keyed by name, on LiveData: observers follow their owner's lifecycle.
 * Events are delivered on the main thread. An observer gets only the events posted after it
 * registered, except with [observeSticky], which also gets the last one. Typed observers skip
 * values of other types.
 */
object EventBus {

    private class Event(val id: Long, val value: Any?)

    private val channels = ConcurrentHashMap<String, MutableLiveData<Event>>()

    /**
     * Only incremented on the main thread, inside post.
     */
    private var lastId = 0L

    private fun channel(key: String): MutableLiveData<Event> =
        channels.getOrPut(key) { MutableLiveData<Event>() }

    @JvmStatic
    fun post(key: String, value: Any?) {
        if (HandlerUtils.isMainThread()) {
            channel(key).value = Event(++lastId, value)
        } else {
            // The whole call is re-run on the main thread instead of using postValue, which would
            // keep only the last of several quick posts.
            HandlerUtils.post { post(key, value) }
        }
    }

    @JvmStatic
    fun postInt(key: String, value: Int) = post(key, value)

    /**
     * Posts an int value under the key.
     */
    @JvmStatic
    fun putValue(key: String, value: Int) = post(key, value)

    /**
     * Registers an observer for the events posted from now on.
     */
    @JvmStatic
    fun register(key: String, owner: LifecycleOwner, observer: Observer<Any?>) {
        subscribe(key, owner, false, observer)
    }

    inline fun <reified T> observe(key: String, owner: LifecycleOwner, noinline block: (T) -> Unit) {
        // Example: a value posted as 3L is a Long, so observe<Int> skips it.
        register(key, owner) { value -> if (value is T) block(value) }
    }

    inline fun <reified T> observe(key: String, owner: LifecycleOwner, observer: Observer<T>) {
        register(key, owner) { value -> if (value is T) observer.onChanged(value) }
    }

    /**
     * The JVM name keeps this function apart from the generic observe, whose signature erases to
     * the same parameters.
     */
    @JvmName("observeString")
    fun observe(key: String, owner: LifecycleOwner, block: (String) -> Unit) {
        observe<String>(key, owner, block)
    }

    inline fun <reified T> observeSticky(key: String, owner: LifecycleOwner, noinline block: (T) -> Unit) {
        registerSticky(key, owner) { value -> if (value is T) block(value) }
    }

    fun observeInt(key: String, owner: LifecycleOwner, block: (Int) -> Unit) {
        observe<Int>(key, owner, block)
    }

    fun observeValue(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) {
        register(key, owner) { value -> block(value) }
    }

    /**
     * Registers an observer that also gets the key's last value.
     */
    @JvmStatic
    fun registerSticky(key: String, owner: LifecycleOwner, observer: Observer<Any?>) {
        subscribe(key, owner, true, observer)
    }

    private fun subscribe(key: String, owner: LifecycleOwner, sticky: Boolean, observer: Observer<Any?>) {
        val liveData = channel(key)
        // Example: the channel's last event has id 7. A plain subscriber keeps since = 7, so the
        // replayed event 7 is dropped and event 8 is delivered; a sticky one uses 0 and gets event
        // 7 at once.
        val since = if (sticky) 0L else liveData.value?.id ?: 0L
        // While the owner is stopped, LiveData delivers only the newest event when it starts
        // again.
        liveData.observe(owner) { event -> if (event.id > since) observer.onChanged(event.value) }
    }
}
